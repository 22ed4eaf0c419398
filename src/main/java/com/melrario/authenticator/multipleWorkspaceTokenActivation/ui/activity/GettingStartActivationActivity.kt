/*
 * Shows the getting-started activation layout with a slide-in transition. It publishes itself
 * through the companion object: init stores each new instance in `instance` and onCreate raises
 * `isCreated`, so another screen can check the flag and finish that instance.
 */
package com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melrario.authenticator.business.R

class GettingStartActivationActivity : AppCompatActivity() {

    // Keeps the latest instance so other screens can finish it
    init {
        instance = this
    }

    companion object {
        lateinit var instance: GettingStartActivationActivity
        private var isCreated: Boolean = false

        fun isActivityCreated(): Boolean {
            return isCreated
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_getting_start_ativation)
        // TokenActivationActivity reads this flag before calling finish on `instance`.
        isCreated = true
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }
}
