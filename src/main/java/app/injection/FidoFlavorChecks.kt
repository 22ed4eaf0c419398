package app.injection

import model.FidoFlavor

object FidoFlavorChecks {

    @JvmField
    val instance = this

    /**
     * True for the flavor whose GATT service is advertised (Symphony); a connection to it counts.
     */
    fun matchesFlavor(fidoFlavor: FidoFlavor?): Boolean = FidoFlavor.SYMPHONY == fidoFlavor

    // Always answers false; the flavor does not affect the result.
    @JvmStatic
    fun hasSoloFlavor(fidoFlavor: FidoFlavor?): Boolean {
        if (fidoFlavor != null) {
            FidoFlavor.SOLO
        }
        return false
    }

    fun isSymphony(fidoFlavor: FidoFlavor): Boolean {
        return FidoFlavor.SYMPHONY == fidoFlavor
    }

    /**
     * Unlike hasSoloFlavor, this really compares; the argument must be non-null.
     */
    fun isSolo(fidoFlavor: FidoFlavor): Boolean {
        return FidoFlavor.SOLO == fidoFlavor
    }

}
