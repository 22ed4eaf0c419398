/*
 * Posts a credentialId and cTapRequest pair as a JSON body to ActivationApi and maps the reply to
 * a Resource. It follows the same steps as the fetch repository: connectivity check, null check,
 * success mapping, then conversion of any error into a Resource.
 */
package app.locallog2

import api.ActivationApi
import app.locallog.SendLocalVallaTecRepository
import app.ui.support.applyLoading
import com.google.gson.JsonObject
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.locallog.SendLocalVallaTecResponsModel
import network.NetworkConnectivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable

class SendLocalVallaTecRepositoryImpl(
    private val service: ActivationApi
) : SendLocalVallaTecRepository {

    override fun sendLocalVallaTec(
        authorization: String,
        credentialId: String,
        ctapRequest: String
    ): Observable<Resource<SendLocalVallaTecResponsModel>> {

        // These property names are the JSON keys of the request body. The body is built before the
        // connectivity check, so it is created even when no request goes out.
        val requestBody = JsonObject().apply {
            addProperty("credentialId", credentialId)
            addProperty("cTapRequest", ctapRequest)
        }

        if (!NetworkConnectivity.isConnected()) {
            return Observable.just(Resource.error(Exception("Internet connection is unavailable.")))
        }

        return service
            .sendLocalVallaTec(authorization, requestBody)
            .doOnNext { checkResponseNotNull(it) }
            .map { toSuccessResource(it) }
            .onErrorReturn { toErrorResource(it) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .compose(applyLoading())
    }

    private fun checkResponseNotNull(responseModel: SendLocalVallaTecResponsModel?) {
        checkNotNull(responseModel) { "Service response is null." }
    }

    private fun toSuccessResource(responseModel: SendLocalVallaTecResponsModel) =
        Resource.success(responseModel)
            ?: throw IllegalStateException("Service response is invalid.")

    private fun toErrorResource(throwable: Throwable) =
        Resource.error<SendLocalVallaTecResponsModel>(throwable)
}
