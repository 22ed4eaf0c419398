package app.raldelin

/**
 * One row of the credential-log sheet.
 */
data class VallaTecItem(
    val createdAt: String,
    val rpName: String?,
    val userName: String?,
    val action: Int
)
