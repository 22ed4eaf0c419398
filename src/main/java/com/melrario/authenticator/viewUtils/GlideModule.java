/*
 * Configures the app-wide Glide image loader so that it logs only errors.
 */
package com.melrario.authenticator.viewUtils;

import com.bumptech.glide.module.AppGlideModule;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public final class GlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Both checks throw a NullPointerException for a null argument before any option is set on
        // the builder.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(builder, "builder");
        // 6 is android.util.Log.ERROR
        builder.setLogLevel(6);
    }
}
