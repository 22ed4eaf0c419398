package com.melrario.authenticator.viewUtils;

import glidemodule.BaseGlideModule;

import runtime.NullChecks;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public final class GlideModule extends BaseGlideModule {
    /**
     * Lowers Glide's logging so only error-level messages and above are written.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        NullChecks.checkParameter(context, "context");
        NullChecks.checkParameter(builder, "builder");
        // 6 is android.util.Log.ERROR
        builder.setLogLevel(6);
    }
}
