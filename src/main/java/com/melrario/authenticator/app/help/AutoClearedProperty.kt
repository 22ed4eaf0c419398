/*
 * Property delegate that holds a value for a Fragment and drops it when the fragment's lifecycle
 * reaches ON_DESTROY. Reads before any set, or after clearing, throw instead of returning null.
 */
package com.melrario.authenticator.app.help

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlin.reflect.KProperty

/**
 * Helper class to automatically clear the reference of a View Binding
 * for UI Elements in a Fragment (at onDestroy)
 */

class AutoClearedProperty<T : Any>(AppCompatActivity: Fragment) {
        private var view: T? = null

        init {
            // The observer is attached to the fragment's own lifecycle, so the value lives until
            // the fragment is destroyed.
            AppCompatActivity.lifecycle.addObserver(object : LifecycleObserver {

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun onDestroy() {
                    view = null
                }
            })
        }

        /**
         * Throws IllegalStateException when the value is unset or already cleared.
         */
        operator fun getValue(thisRef: Fragment, property: KProperty<*>): T =
                this.view ?: throw IllegalStateException("should never call auto-cleared-value get when it might not be available")

        operator fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
            view = value
        }
    }
