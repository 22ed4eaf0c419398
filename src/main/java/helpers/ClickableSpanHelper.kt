package helpers

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

/** Links in a text, and the check of a name field. */
object ClickableSpanHelper {

    /** Makes the part of the view's text that reads link clickable, in the colour given. */
    fun addClickableSpan(textView: TextView, link: String, colorRes: Int, onClick: View.OnClickListener) {
        val text = SpannableString(textView.text)
        val start = text.indexOf(link)
        if (start < 0) {
            return
        }
        val color = ContextCompat.getColor(textView.context, colorRes)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = onClick.onClick(widget)

            override fun updateDrawState(ds: android.text.TextPaint) {
                super.updateDrawState(ds)
                ds.color = color
            }
        }, start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun isValidName(name: String): Boolean = name.isNotBlank()
}
