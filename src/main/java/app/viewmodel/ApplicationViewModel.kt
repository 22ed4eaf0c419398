/*
 * A view model that passes the Application to ConsentMessageViewModel and adds nothing.
 */
package app.viewmodel

import android.app.Application

class ApplicationViewModel(application: Application) : ConsentMessageViewModel(application)
