package ui

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Turns a part of a text view's text (a link's words, such as the licence agreement) into a link
 * in the given colour; a click calls the listener. Text that the view does not hold is left alone.
 */
object ClickableSpanHelper {

    @JvmStatic
    fun linkify(textView: TextView, linkText: String, colorRes: Int, listener: View.OnClickListener) {
        val text = textView.text ?: return
        val start = text.indexOf(linkText)
        if (start < 0) return
        val spannable = SpannableString(text)
        val color = ContextCompat.getColor(textView.context, colorRes)
        spannable.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = listener.onClick(widget)

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = color
            }
        }, start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    @JvmStatic
    fun addClickableSpan(textView: TextView, linkText: String, colorRes: Int, listener: View.OnClickListener) =
        linkify(textView, linkText, colorRes, listener)

    @JvmStatic
    fun addLink(textView: TextView, linkText: String, colorRes: Int, listener: View.OnClickListener) =
        linkify(textView, linkText, colorRes, listener)

    /** A profile name must hold more than blanks. */
    @JvmStatic
    fun isValidName(name: String?): Boolean = !name.isNullOrBlank()
}
