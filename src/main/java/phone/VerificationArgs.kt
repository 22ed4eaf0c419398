package phone

import android.os.Bundle
import androidx.navigation.NavArgs

/** The code sheet's arguments: the verification's session and the number the code was sent to. */
data class VerificationArgs(
    val sessionId: String,
    val countryCode: String,
    val phoneNumber: String
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("sessionId", sessionId)
        putString("countryCode", countryCode)
        putString("phoneNumber", phoneNumber)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = VerificationArgs(
            bundle.getString("sessionId")!!,
            bundle.getString("countryCode")!!,
            bundle.getString("phoneNumber")!!
        )
    }
}
