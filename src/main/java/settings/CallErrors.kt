package settings

import com.melrario.authenticator.framework.network.CallException
import retrofit2.HttpException

/**
 * A failed server call as the newer screens read it: an HTTP error becomes a CallException that
 * carries the server's error body ({"title", "message"}); any other failure stays as it is.
 */
fun Throwable.asCallException(): Throwable =
    if (this is HttpException) CallException(code(), message(), response()?.errorBody()?.string()) else this
