package billing

/**
 * Whether the screens offer purchases. Play Billing is part of this build (the plan screen always
 * connects to it), so purchases are offered; billing itself decides whether one is paid.
 */
object PurchaseFeature {

    fun isEnabled() = true
}
