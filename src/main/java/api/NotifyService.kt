package api

import com.google.gson.JsonObject
import com.melrario.authenticator.domain.gate.notifyservice.InitNewPushNotificationResponseModel
import com.melrario.authenticator.domain.gate.notifyservice.UpdateAppVersionResponseModel
import com.melrario.authenticator.domain.gate.notifyservice.UpdatePushNotificationTokenResponseModel
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Push registration on the server: a push token (with its provider, 1 = Firebase, 3 = Pushy) gets
 * a notify id, whose token and app version can later be replaced.
 */
interface NotifyService {

    @POST("notify/register")
    fun initPushNotification(
        @Header("appVersion") appVersion: String,
        @Header("platform") platform: String,
        @Body body: JsonObject
    ): Observable<InitNewPushNotificationResponseModel>

    @PUT("notify/{notifyId}/version")
    fun updateAppVersion(
        @Path("notifyId") notifyId: String,
        @Header("appVersion") appVersion: String,
        @Header("platform") platform: String
    ): Observable<UpdateAppVersionResponseModel>

    @PUT("notify/{notifyId}/token")
    fun updatePushNotificationToken(
        @Path("notifyId") notifyId: String,
        @Body body: JsonObject
    ): Observable<UpdatePushNotificationTokenResponseModel>
}
