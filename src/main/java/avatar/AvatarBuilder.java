/*
 * Builds letter avatars of a configured size. It wraps a round InitialsDrawable, which has no size
 * of its own, in a one-layer LayerDrawable that carries the builder's width and height. Random
 * colours go through InitialsDrawable's keyed palette.
 */
package avatar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.Random;

import app.util.InitialsDrawable;

/**
 * Letter avatars of a configured size; the letter drawing is InitialsDrawable's.
 */
public final class AvatarBuilder {

    private static final Random RANDOM = new Random();

    public static Builder builder() {
        return new Builder();
    }

    /**
     * One of InitialsDrawable's colours, picked at random.
     */
    public static int getRandomColor() {
        // Turns a random int into a key and passes it through colorFor, so the result is always
        // one of the palette colours.
        return InitialsDrawable.colorFor(Integer.toString(RANDOM.nextInt()));
    }

    public static final class Builder {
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

        public Drawable build(String text, int color) {
            LayerDrawable avatar = new LayerDrawable(new Drawable[]{InitialsDrawable.builder().config().apply().shape().build(text, color)});
            // The inner drawable reports no intrinsic size, so this layer size is what the avatar
            // measures as. Both values stay -1 if width or height was never set.
            avatar.setLayerSize(0, width, height);
            return avatar;
        }
    }
}
