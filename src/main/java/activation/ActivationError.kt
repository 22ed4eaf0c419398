/*
 * Failure kinds of an activation: a 403 reply, or anything else.
 */
package activation

enum class ActivationError {
    INVALID_TOKEN, OTHER_EXCEPTION
}
