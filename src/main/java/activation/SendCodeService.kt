/*
 * Contract for requesting an activation e-mail; SendCodeServiceImpl implements it.
 */
package activation

interface SendCodeService {
    fun sendCode(emailAddress: String, callback: SendCodeCallback)
}
