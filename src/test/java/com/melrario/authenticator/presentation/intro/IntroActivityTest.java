/*
 * Starts IntroActivity under Robolectric and drives its ViewPager2 with synthetic touch swipes,
 * checking after each one both the page index and the text handed to the TextSwitcher, then
 * presses Start and checks that activation opens and the intro finishes.
 */
package com.melrario.authenticator.presentation.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.pairing.AppPreferences;
import com.melrario.authenticator.R;
import com.melrario.authenticator.presentation.activation.ActivationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The intro as the splash opens it on a fresh install: a swipe moves one page at a time with
 * the page's description, never past the last page, and Start opens activation.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    private final Application context = ApplicationProvider.getApplicationContext();

    /**
     * A swipe is only a DOWN at fromX and an UP at toX 100 ms later on the same row, with no MOVE
     * events between; the idle lets the page change and the switcher update run.
     */
    private static void swipe(IntroActivity intro, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        intro.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        intro.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theIntroPagesSwipeAndStartOpensActivation() throws Exception {
        // The preferences named DONGLE_INFO are created before launch, so the activity starts with
        // them present.
        AppPreferences.createPreferences(context, "DONGLE_INFO");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, new Intent(context, IntroActivity.class)).setup().get();
        ViewPager2 pager = intro.findViewById(R.id.vpIntroFragment);
        TextSwitcher description = intro.findViewById(R.id.txsDescription);
        String[] descriptions = context.getResources().getStringArray(R.array.intro_descriptions);
        // Three pages, so valid indices run from 0 to 2.
        assertEquals(3, pager.getAdapter().getItemCount());

        // Trace from page 0: two right-to-left swipes reach pages 1 and 2, a third stays on 2 as
        // the last page, and a left-to-right swipe returns to 1.
        int[] expected = {1, 2, 2, 1};
        float[][] swipes = {{300, 20}, {300, 20}, {300, 20}, {20, 300}};
        for (int i = 0; i < swipes.length; i++) {
            swipe(intro, swipes[i][0], swipes[i][1]);
            assertEquals(expected[i], pager.getCurrentItem());
            // The switcher was handed the page's description (Robolectric's switcher keeps writing one child).
            String shown = descriptions[expected[i]];
            // Either child may hold the text, so the check passes if one of the two matches; the
            // message names the expected description.
            assertTrue(shown, shown.contentEquals(((TextView) description.getChildAt(0)).getText())
                    || shown.contentEquals(((TextView) description.getChildAt(1)).getText()));
        }

        intro.findViewById(R.id.btnStart).performClick();
        // Start must launch ActivationActivity as the next started activity and finish the intro.
        assertEquals(ActivationActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
