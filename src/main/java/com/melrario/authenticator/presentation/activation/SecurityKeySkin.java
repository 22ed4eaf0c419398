/*
 * Four key skins, each with an integer code from 1 to 4, a display name from string resources, a
 * key drawable and an Icon built from that drawable. Companion lookups map a code or a drawable id
 * back to a skin, returning null when nothing matches. Both getName and asIcon use the context
 * returned by App.Companion.getContext(). Because of that, the name is resolved at each call and
 * is never stored.
 */
package com.melrario.authenticator.presentation.activation;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.drawable.Icon;

import androidx.annotation.Keep;

import com.melrario.authenticator.R;
import com.melrario.authenticator.app.App;

@Keep
public enum SecurityKeySkin {
    SKIN_BLUE(1),
    SKIN_RED(2),
    SKIN_GREEN(3),
    SKIN_GREY(4);
    
    public static final Companion Companion = new Companion(null);
    private static final EnumEntries<SecurityKeySkin> ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * An ordinal-like code from 1 to 4 passed to the constructor, not a colour value.
     */
    private final int color;

    public static final class Companion {
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private Companion() {
        }

        /**
         * Linear scan on the code. For example, 3 gives SKIN_GREEN, and 0 or 5 give null.
         */
        public final SecurityKeySkin fromColor(int color) {
            for (SecurityKeySkin singleSkin : SecurityKeySkin.values()) {
                if (singleSkin.getColor() == color) {
                    return singleSkin;
                }
            }
            return null;
        }

        /** The skin whose key picture is the given drawable, or null. */
        public final SecurityKeySkin fromResourceId(int resourceId) {
            for (SecurityKeySkin singleSkin : SecurityKeySkin.values()) {
                // Compares against getResourceId, so R.drawable.ic_key_red maps to SKIN_RED and
                // any other drawable id gives null.
                if (singleSkin.getResourceId() == resourceId) {
                    return singleSkin;
                }
            }
            return null;
        }
    }

    SecurityKeySkin(int i) {
        this.color = i;
    }

    public static EnumEntries<SecurityKeySkin> getEntries() {
        return ENTRIES;
    }

    public final int getColor() {
        return this.color;
    }

    /**
     * Reads the string each time through the app context, so the text follows that context's
     * current resources.
     */
    public final String getName() {
        Context context;
        switch (this) {
            case SKIN_BLUE:
                context = App.Companion.getContext();
                String string = context.getString(R.string.skin_blue);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return string;
            case SKIN_RED:
                context = App.Companion.getContext();
                String string2 = context.getString(R.string.skin_red);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                return string2;
            case SKIN_GREEN:
                context = App.Companion.getContext();
                String string3 = context.getString(R.string.skin_green);
                Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                return string3;
            case SKIN_GREY:
                context = App.Companion.getContext();
                String string4 = context.getString(R.string.skin_grey);
                Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                return string4;
            // Not reachable for the four constants. A constant added without a case here would
            // throw at runtime.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /** The key picture of this skin. */
    public final int getResourceId() {
        switch (this) {
            case SKIN_BLUE:
                return R.drawable.ic_key_blue;
            case SKIN_RED:
                return R.drawable.ic_key_red;
            case SKIN_GREEN:
                return R.drawable.ic_key_green;
            case SKIN_GREY:
                return R.drawable.ic_key_grey;
            // Same rule as in getName: a new constant also needs a drawable case here, or
            // fromResourceId and asIcon fail for it.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Wraps this skin's drawable in an Icon tied to the app context's package.
     */
    public final Icon asIcon() {
        Icon createWithResource = Icon.createWithResource(App.Companion.getContext(), getResourceId());
        Intrinsics.checkNotNullExpressionValue(createWithResource, "createWithResource(...)");
        return createWithResource;
    }
}
