package fido

import android.content.Context
import com.melrario.authenticator.R
import fidoresult.FidoFailure

/**
 * The outcome of one FIDO request for the main screen. It is shown once (isDisplayed) and only
 * while fresh: LiveData hands the last value to every new observer.
 */
class FidoMessage(val result: Any, private val createdAt: Long = System.currentTimeMillis()) {
    var isDisplayed = false

    fun isValidAt(time: Long) = time - createdAt in 0..VALIDITY_MS

    fun buildMessage(context: Context): String =
        (result as? FidoFailure)?.message ?: context.getString(R.string.failed)

    companion object {
        private const val VALIDITY_MS = 10_000L
    }
}
