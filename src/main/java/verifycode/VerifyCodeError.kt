/*
 * The two failure kinds VerifyCodeService reports through VerifyCodeCallback.onError.
 */
package verifycode

enum class VerifyCodeError {
    INVALID_TOKEN, OTHER_EXCEPTION
}
