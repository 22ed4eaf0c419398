/*
 * Contract for screens that show loading progress and error messages.
 */
package app.callback

interface ProgressView {
    fun showLoading()
    fun hideLoading()
    fun showError(errorMessage: String)
}
