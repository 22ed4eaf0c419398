package app.credentials2

import io.reactivex.rxjava3.schedulers.Schedulers
import api.ActivationApi
import com.melrario.authenticator.domain.Resource
import com.melrario.authenticator.domain.gate.deletelocalcredentiallogs.DeleteLocalRaldeLinResponseModel
import app.ui.support.applyLoading
import network.NetworkConnectivity
import repository.credentials.CredentialLogsApi
import io.reactivex.rxjava3.core.Observable

/**
 * Repository implementation for deleting local credential logs.
 *
 * This class implements the [CredentialLogsApi] interface and deletes local credential
 * logs through the service. It includes validation, error handling,
 * and network connectivity checks.
 *
 * @property service The API client [ActivationApi] for network requests.
 */
internal class DeleteRaldeLin(
    private val service: ActivationApi,
) : CredentialLogsApi {
    /**
     * Validates that the service response is not null.
     *
     * @param response The response to validate.
     * @throws IllegalStateException if response is null.
     */
    private fun checkResponseNotNull(response: DeleteLocalRaldeLinResponseModel?) {
        // A null reply throws IllegalStateException with the fixed message "Service response is
        // null."
        if (response == null) {
            throw IllegalStateException("Service response is null.")
        }
    }

    /**
     * Converts a response model to a success [Resource].
     *
     * @param it The response model.
     * @return A success [Resource] containing the model.
     * @throws IllegalStateException if the response is invalid.
     */
    private fun toSuccessResource(it: DeleteLocalRaldeLinResponseModel): Resource<DeleteLocalRaldeLinResponseModel> {
        // This throws only if Resource.success returns null. Otherwise the model is wrapped as
        // given.
        return Resource.success(it) ?: throw IllegalStateException("Service response is invalid.")
    }

    /**
     * Converts an error into an error [Resource].
     *
     * @param it The throwable error.
     * @return An error [Resource] containing the error.
     */
    private fun toErrorResource(it: Throwable): Resource<DeleteLocalRaldeLinResponseModel> {
        // The throwable is wrapped unchanged, so its own message is what reaches the error
        // Resource.
        return Resource.error(it)
    }

    /**
     * Delete Local Credential Logs
     * @param token The authorization token.
     * @param credentialId The credential identifier.
     * @return A stream of [Resource] wrapping [DeleteLocalRaldeLinResponseModel]
     */
    override fun deleteLocalRaldeLin(
        token: String,
        credentialId: String
    ): Observable<Resource<DeleteLocalRaldeLinResponseModel>> {
        // Connectivity is checked once, when this method is called. When offline, the service is
        // never called and the error Resource carries "Internet connection is unavailable."
        if (!NetworkConnectivity.instance.isConnected()) {
            return Observable.just(
                Resource.error(Exception("Internet connection is unavailable."))
            )
        }
        // The steps are listed as null check, success wrapping, then error mapping, with
        // applyLoading last. Keep checkResponseNotNull listed before toSuccessResource.
        return service.deleteRaldeLin(token, credentialId)
            .doOnNext { checkResponseNotNull(it) }
            .map { toSuccessResource(it) }
            .onErrorReturn { toErrorResource(it) }
            .subscribeOn(Schedulers.io())
            .compose(applyLoading())
    }
}
