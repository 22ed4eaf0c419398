package api

import com.google.gson.JsonObject
import com.melrario.authenticator.domain.gate.account.status.TokenResponseModel
import com.melrario.authenticator.domain.gate.account.status.UpgradeResponseModel
import com.melrario.authenticator.domain.gate.deletelocalcredentiallogs.DeleteLocalRaldeLinResponseModel
import com.melrario.authenticator.domain.gate.locallog.FetchLocalVallaTecResponseModel
import com.melrario.authenticator.domain.gate.lorraRen.createkey.CreateKeyModel
import com.melrario.authenticator.domain.gate.lorraRen.delete.DeleteCredentialModel
import com.melrario.authenticator.domain.gate.lorraRen.getallcredentials.GetAllCredentialsModel
import com.melrario.authenticator.domain.gate.lorraRen.sign.SignDataModel
import com.melrario.authenticator.domain.gate.locallog.SendLocalVallaTecResponsModel
import com.melrario.authenticator.domain.gate.newactivation.AllSecurityKeyInfoModel
import com.melrario.authenticator.domain.gate.newactivation.AllTokenInfoModel
import com.melrario.authenticator.domain.gate.newactivation.IndividualTokenResponseModel
import com.melrario.authenticator.domain.gate.newactivation.TokenModel
import com.melrario.authenticator.domain.gate.notifyservice.UpdateNotifyIdResponseModel
import com.melrario.authenticator.domain.gate.signWithCode.SignWithCodeResponseModel
import com.melrario.authenticator.domain.gate.validation.ValidationResponseModel
import com.melrario.authenticator.framework.network.response.gate.accountstatus.WorkSpaceStatusResponse
import com.melrario.authenticator.model.api.AllSecurityKeysResponse
import com.melrario.authenticator.model.api.CreatePersonalRequest
import com.melrario.authenticator.model.api.CreatePersonalResponse
import com.melrario.authenticator.model.api.SecurityKeyActivationRequest
import com.melrario.authenticator.framework.network.response.gate.newactivation.ActivationEmailResponseModel
import com.melrario.authenticator.model.api.PasskeyResetResponse
import com.melrario.authenticator.model.api.PhoneVerificationRequest
import com.melrario.authenticator.model.api.PhoneVerificationResponse
import com.melrario.authenticator.model.api.SSOVerificationResponse
import com.melrario.authenticator.model.api.SendActivityLogRequest
import com.melrario.authenticator.model.api.SetBluetoothProximityRequest
import com.melrario.authenticator.model.api.SetPhoneNumberRequest
import com.melrario.authenticator.model.api.SetPhoneNumberResponse
import com.melrario.authenticator.model.api.SubscriptionPlansResponse
import com.melrario.authenticator.model.api.UpdateSecurityKeySettingsRequest
import com.melrario.authenticator.model.api.UpgradePlanRequest
import com.melrario.authenticator.model.api.UpgradePlanResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The account and activation calls of the server: activation e-mail and code, tokens of an
 * activation, the security keys an e-mail activation may take and their activation, account and token status, notify id, local CTAP logs and the phone's activity logs, and the remote keys and
 * credentials (create, sign, list, delete), single sign-on verification of a security key, and a
 * passkey's revocation or reset, and a phone number's verification by a texted code.
 * Tokens travel in the Authorization header; errors carry a JSON body {"message": ...}.
 */
interface ActivationApi {

    @POST("activation/email")
    fun sendActivationEmail(@Body body: JsonObject): Observable<ActivationEmailResponseModel>

    @POST("activation/code")
    fun signWithCode(@Body body: JsonObject): Observable<SignWithCodeResponseModel>

    @GET("activation/validate")
    fun validateToken(@Header("Authorization") activationToken: String): Observable<ValidationResponseModel>

    @GET("activation/security-keys")
    fun getSecurityKeys(@Header("Authorization") activationToken: String): Observable<AllSecurityKeysResponse>

    @POST("activation/security-keys/{id}")
    fun activateSecurityKey(
        @Header("Authorization") activationToken: String,
        @Path("id") securityKeyId: String,
        @Body body: SecurityKeyActivationRequest
    ): Observable<List<AllSecurityKeyInfoModel>>

    /** Registers the personal key of an e-mail activation with its plan (a paid plan with its purchase). */
    @POST("activation/personal")
    fun createPersonal(
        @Header("Authorization") activationToken: String,
        @Body body: CreatePersonalRequest
    ): Observable<CreatePersonalResponse>

    @GET("activation/tokens")
    fun getTokens(@Header("Authorization") activationToken: String): Observable<List<TokenModel>>

    @POST("activation/tokens")
    fun getAllTokenInfo(
        @Header("Authorization") activationToken: String,
        @Body body: JsonObject
    ): Observable<List<AllTokenInfoModel>>

    @POST("activation/individual")
    fun individualActivation(
        @Header("Authorization") token: String,
        @Body body: JsonObject
    ): Observable<IndividualTokenResponseModel>

    /** Whether the service lets the app start now; an app version below the minimum gets 426. */
    @GET("app/status")
    fun getAppStatus(): Observable<JsonObject>

    @GET("account/status")
    fun getAccountStatus(@Header("Authorization") token: String): Observable<TokenResponseModel>

    @GET("account/upgrade")
    fun getUpgradeStatus(@Header("Authorization") token: String): Observable<UpgradeResponseModel>

    @GET("account/token-status")
    fun getTokenStatus(
        @Header("Authorization") token: String,
        @Header("platform") platform: String,
        @Header("appVersion") appVersion: String
    ): Observable<WorkSpaceStatusResponse>

    @PUT("account/notify-id")
    fun updateNotifyId(
        @Header("Authorization") authorization: String,
        @Body body: JsonObject
    ): Observable<UpdateNotifyIdResponseModel>

    @GET("logs")
    fun fetchLocalVallaTec(
        @Header("Authorization") auth: String,
        @Query("page") pageNumber: Int,
        @Query("size") pageSize: Int,
        @Query("ctapRequest") ctaprequest: String?
    ): Observable<FetchLocalVallaTecResponseModel>

    /** One page of a key's activities, or of a passkey's (its credential's logs), optionally of one CTAP request. */
    @GET("logs")
    suspend fun fetchCredentialActivities(
        @Header("Authorization") auth: String,
        @Query("credentialId") credentialId: String?,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("ctapRequest") ctapRequest: String?
    ): com.melrario.authenticator.model.api.CredentialActivitiesResponse

    @POST("logs")
    fun sendLocalVallaTec(
        @Header("Authorization") authorization: String,
        @Body body: JsonObject
    ): Observable<SendLocalVallaTecResponsModel>

    /** The activity logs the phone kept of the security key whose token is sent. */
    @POST("logs/activity")
    fun sendActivityLogs(
        @Header("Authorization") token: String,
        @Body body: SendActivityLogRequest
    ): Observable<JsonObject>

    @DELETE("logs/{credentialId}")
    fun deleteRaldeLin(
        @Header("Authorization") token: String,
        @Path("credentialId") credentialId: String
    ): Observable<DeleteLocalRaldeLinResponseModel>

    @POST("keys")
    fun createKey(
        @Header("Authorization") token: String,
        @Body body: JsonObject
    ): Observable<CreateKeyModel>

    @POST("keys/{credentialId}/sign")
    fun sign(
        @Header("Authorization") token: String,
        @Path("credentialId") credentialId: String,
        @Body body: JsonObject
    ): Observable<SignDataModel>

    @GET("credentials")
    fun getAllCredentials(
        @Header("Authorization") token: String,
        @Query("page") page: Int
    ): Observable<GetAllCredentialsModel>

    @DELETE("credentials/{credentialId}")
    fun deleteCredential(
        @Header("Authorization") token: String,
        @Path("credentialId") credentialId: String
    ): Observable<DeleteCredentialModel>

    @GET("sso/verify")
    fun verifySso(@Header("Authorization") token: String): Observable<SSOVerificationResponse>

    @DELETE("passkeys/{credentialId}")
    fun revokePasskey(
        @Header("Authorization") token: String,
        @Path("credentialId") credentialId: String
    ): Observable<JsonObject>

    @POST("passkeys/{credentialId}/reset")
    fun resetPasskey(
        @Header("Authorization") token: String,
        @Path("credentialId") credentialId: String
    ): Observable<PasskeyResetResponse>

    @GET("plans")
    fun getSubscriptionPlans(@Header("Authorization") token: String?): Observable<SubscriptionPlansResponse>

    @PUT("security-key/settings")
    fun updateSecurityKeySettings(
        @Header("Authorization") token: String,
        @Body body: UpdateSecurityKeySettingsRequest
    ): Observable<JsonObject>

    @PUT("security-key/proximity")
    fun setBluetoothProximity(
        @Header("Authorization") token: String,
        @Body body: SetBluetoothProximityRequest
    ): Observable<JsonObject>

    @PUT("security-key/plan")
    fun upgradePlan(
        @Header("Authorization") token: String,
        @Body body: UpgradePlanRequest
    ): Observable<UpgradePlanResponse>

    @DELETE("security-key")
    fun removeSecurityKey(@Header("Authorization") token: String): Observable<JsonObject>

    @GET("security-key/proximity")
    fun getProximity(@Header("Authorization") token: String): Observable<SetBluetoothProximityRequest>

    /** A security key's status, workspace and licence, for the key whose token is sent. */
    @GET("security-key")
    fun getSecurityKey(@Header("Authorization") token: String): Observable<JsonObject>

    /** Texts a code to the number; the session answered is the one its code verifies. */
    @POST("phone/number")
    fun setPhoneNumber(@Body body: SetPhoneNumberRequest): Observable<SetPhoneNumberResponse>

    /** The texted code of a session: the right one answers the phone's notify id. */
    @POST("phone/verification")
    fun verifyPhoneNumber(@Body body: PhoneVerificationRequest): Observable<PhoneVerificationResponse>
}
