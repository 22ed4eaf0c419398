package activation

/**
 * Made before an activation from the token list; it holds nothing.
 */
class ActivationSettings
