package network

import com.melrario.authenticator.app.App
import okhttp3.Interceptor
import okhttp3.Response
import server.ServerAddressUtil
import javax.inject.Inject

/**
 * Sends every request to the server of the current environment (ServerAddressUtil) and adds the
 * app version and platform headers when the call does not give them itself.
 */
class HeaderInterceptor @Inject constructor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val context = App.appContext
        val request = chain.request()
        val builder = request.newBuilder().url(ServerAddressUtil(context).resolve(request.url))
        if (request.header("appVersion") == null) {
            val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            builder.header("appVersion", versionName ?: "")
        }
        if (request.header("platform") == null) {
            builder.header("platform", "android")
        }
        return chain.proceed(builder.build())
    }
}
