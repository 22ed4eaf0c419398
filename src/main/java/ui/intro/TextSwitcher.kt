/*
 * Sets a TextSwitcher's text and picks the slide direction by comparing the new index with the
 * previous one stored in the view's tag. A null tag counts as the first display and slides
 * forward.
 */
package ui.intro

import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import com.melrario.authenticator.business.R

fun TextSwitcher.setAnimatedText(imageIndex: Int, texts: Array<String>) {
    try {
        if (tag == null) {
            // İlk görünüm - sağdan-sola animasyon
            inAnimation = AnimationUtils.loadAnimation(
                context,
                R.anim.slide_in_right
            )
            outAnimation = AnimationUtils.loadAnimation(
                context,
                R.anim.slide_out_left
            )
        } else {
            // Önceki indeks ve yeni indeks karşılaştır
            val previousIndex = tag as Int

            // Only a strictly smaller index slides backward: previous 2, new 1 comes in from the
            // left, while an equal index such as 1 then 1 takes the forward branch.
            if (previousIndex > imageIndex) {
                // Geriye doğru - soldan-sağa animasyon
                inAnimation = AnimationUtils.loadAnimation(
                    context,
                    R.anim.slide_in_left
                )
                outAnimation = AnimationUtils.loadAnimation(
                    context,
                    R.anim.slide_out_right
                )
            } else {
                // İleriye doğru - sağdan-sola animasyon
                inAnimation = AnimationUtils.loadAnimation(
                    context,
                    R.anim.slide_in_right
                )
                outAnimation = AnimationUtils.loadAnimation(
                    context,
                    R.anim.slide_out_left
                )
            }
        }
        // Mevcut indeksi etiket olarak ayarla
        tag = imageIndex
        setText(texts[imageIndex])
    } catch (e: Exception) {
        // This is reached by a non-Int tag or an index outside texts. The error is only printed
        // and the text stays unchanged.
        e.printStackTrace()
    }
}
