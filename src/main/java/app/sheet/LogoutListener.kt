/*
 * Callback LogoutBottomSheet invokes after a successful paired-PC logout.
 */
package app.sheet

interface LogoutListener {
    fun onLoggedOut()
}
