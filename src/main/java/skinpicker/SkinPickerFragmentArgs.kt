/*
 * Writes the skin picker's three arguments into a Bundle and reads them back, so toBundle and
 * fromBundle must use the same key strings.
 */
package skinpicker

import android.os.Bundle
import androidx.navigation.NavArgs

/** The skin picker's arguments: the key (none while one is being set up), toolbar, current skin colour. */
data class SkinPickerFragmentArgs(
    val deviceUuid: String?,
    val lightToolbar: Boolean,
    val currentSkin: Int
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putString("deviceUuid", deviceUuid)
        putBoolean("lightToolbar", lightToolbar)
        putInt("currentSkin", currentSkin)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SkinPickerFragmentArgs {
            bundle.classLoader = SkinPickerFragmentArgs::class.java.classLoader
            // It is checked because getInt returns 0 for a missing key. deviceUuid may be absent
            // (null), and lightToolbar reads as false.
            require(bundle.containsKey("currentSkin")) { "Required argument \"currentSkin\" is missing" }
            return SkinPickerFragmentArgs(
                bundle.getString("deviceUuid"),
                bundle.getBoolean("lightToolbar", false),
                bundle.getInt("currentSkin")
            )
        }
    }
}
