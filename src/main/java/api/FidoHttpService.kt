/*
 * Declares the Retrofit endpoints for pairing with computers and answering FIDO requests over
 * HTTP, each returning an RxJava Observable. Every call takes its credential as an Authorization
 * header value, which is sent exactly as passed.
 */
package api

import com.melrario.authenticator.domain.gate.fidoHttp.acknowledge.HttpFidoRequestModel
import com.melrario.authenticator.domain.gate.fidoHttp.acknowledge.HttpFidoResponseModel
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingRequestBodyModel
import com.melrario.authenticator.domain.gate.fidoHttp.pair.PairingResponseModel
import com.melrario.authenticator.domain.gate.welriMex.AllWelriMexResponseModel
import com.melrario.authenticator.domain.gate.welriMex.LogoutWelriMexResponseModel
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Pairing with computers and FIDO over HTTP: pair from a QR value, list and log out paired
 * computers, and send a CTAP answer back for a pushed request.
 */
interface FidoHttpService {

    /**
     * The pairing body is built from a scanned QR value elsewhere; this call only posts it.
     */
    @POST("pair")
    fun pair(
        @Header("Authorization") authorization: String,
        @Body body: PairingRequestBodyModel
    ): Observable<PairingResponseModel>

    /**
     * One page of paired computers per call, selected by the page query parameter.
     */
    @GET("pair/apps")
    fun getAllPairedPcs(
        @Header("Authorization") pairedToken: String,
        @Query("page") page: Int
    ): Observable<AllWelriMexResponseModel>

    /**
     * appId fills the {appId} path segment, so it must be URL-safe as passed.
     */
    @DELETE("pair/apps/{appId}")
    fun logoutWelriMex(
        @Header("Authorization") authorization: String,
        @Path("appId") appId: String
    ): Observable<LogoutWelriMexResponseModel>

    /**
     * Posts the CTAP answer to a pushed request as the body.
     */
    @POST("fido/response")
    fun httpFidoAcknowledge(
        @Header("Authorization") authorization: String,
        @Body body: HttpFidoRequestModel
    ): Observable<HttpFidoResponseModel>
}
