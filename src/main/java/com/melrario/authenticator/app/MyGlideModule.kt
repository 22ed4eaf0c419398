/*
 * Subclass of Glide's AppGlideModule with no overrides, so Glide's default options stay in place.
 */
package com.melrario.authenticator.app

import com.bumptech.glide.module.AppGlideModule

class MyGlideModule : AppGlideModule()
