/*
 * Draws a letter avatar as a Drawable. It fills its bounds with a circle, or with a rectangle when
 * built by buildRect, and centres white upper-case text on top. Colours come from a twelve-entry
 * palette, either picked by hashing a key in colorFor or taken as defaultColor. The Builder's
 * width and height become the intrinsic size only on the rectangle path; build always gives -1,
 * which means no intrinsic size.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A letter avatar: a filled circle of one colour with the text centred on it in white.
 */
public class InitialsDrawable extends Drawable {

    /**
     * colorFor and defaultColor index this array, so every colour they return is one of these
     * twelve.
     */
    private static final int[] COLORS = {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6,
            0xFF4FC3F7, 0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F
    };

    private final String text;
    private final boolean rect;
    private final int width;
    private final int height;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private InitialsDrawable(String text, int color) {
        // -1 for width and height tells layout code the drawable has no intrinsic size and takes
        // whatever bounds it is given.
        this(text, color, false, -1, -1);
    }

    private InitialsDrawable(String text, int color, boolean rect, int width, int height) {
        // Text is upper-cased once here, so draw never changes it.
        this.text = text.toUpperCase();
        this.rect = rect;
        this.width = width;
        this.height = height;
        circlePaint.setColor(color);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The same key always gives the same colour.
     */
    public static int colorFor(String key) {
        // hashCode can be negative, and so can its remainder. For example, -25 % 12 is -1, and
        // Math.abs makes it index 1. The index therefore always falls in 0..11. A null key throws
        // NullPointerException.
        return COLORS[Math.abs(key.hashCode() % COLORS.length)];
    }

    /** The colour of an avatar that is not keyed to a name. */
    public static int defaultColor() {
        return COLORS[0];
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is half the shorter side, so the circle fits non-square bounds. For 100x60
        // bounds the radius is 30.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        if (rect) {
            // The rectangle fills the whole bounds, even when they are not square.
            canvas.drawRect(bounds, circlePaint);
        } else {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
        }
        // The text size equals the radius, so the letters scale with the avatar: a radius of 30
        // gives 30-pixel text.
        textPaint.setTextSize(radius);
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the glyphs sit vertically centred.
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circlePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the area outside the circle stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * config(), apply() and shape() are the steps of the builder chain for a round avatar;
     * beginConfig(), width(), height() and endConfig() size one, and buildRect makes it square.
     */
    public static class Builder {
        private int width = -1;
        private int height = -1;

        public Builder beginConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /**
         * The only build path that passes the configured width and height through; each is -1 if
         * never set.
         */
        public InitialsDrawable buildRect(String text, int color) {
            return new InitialsDrawable(text, color, true, width, height);
        }

        public Builder config() {
            return this;
        }

        public Builder apply() {
            return this;
        }

        public Builder shape() {
            return this;
        }

        public Drawable build(String text, int color) {
            // Ignores the builder's width and height, so the result always has no intrinsic size.
            return new InitialsDrawable(text, color);
        }
    }
}
