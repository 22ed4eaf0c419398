package plans

import android.os.Bundle
import androidx.navigation.NavArgs

/** The plan screen's arguments: the key (none while one is being set up) and its plan type. */
data class SubscriptionPlansFragmentArgs(
    val keyId: String?,
    val keyType: Int
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("keyId", keyId)
        putInt("keyType", keyType)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SubscriptionPlansFragmentArgs {
            bundle.classLoader = SubscriptionPlansFragmentArgs::class.java.classLoader
            require(bundle.containsKey("keyType")) { "Required argument \"keyType\" is missing" }
            return SubscriptionPlansFragmentArgs(bundle.getString("keyId"), bundle.getInt("keyType"))
        }
    }
}
