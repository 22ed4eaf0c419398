package viewutils

import android.widget.TextSwitcher
import ui.intro.setAnimatedText

/** Shows texts[index] in the switcher, sliding in the direction of the page change. */
object TextSwitcherHelper {

    @JvmStatic
    fun setTextAt(switcher: TextSwitcher, index: Int, texts: Array<String>) = switcher.setAnimatedText(index, texts)
}
