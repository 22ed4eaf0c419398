package app.tokenchoice

/**
 * One row of the token choice list: the workspace and the token's status, and whether the row is
 * the chosen one.
 */
data class TokenChoiceItem(
    var selected: Boolean,
    val workspaceName: String?,
    val status: Int,
    val statusText: String,
    val statusColor: String
)
