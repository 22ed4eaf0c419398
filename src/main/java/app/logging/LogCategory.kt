/*
 * Enum whose values equal their names; fromValue does an exact, case-sensitive lookup and returns
 * null when nothing matches.
 */
package app.logging

enum class LogCategory(val value: String) {
    UI("UI"), SERVER_CALL("SERVER_CALL"), LOG_FILE("LOG_FILE"), FIDO_COMMAND("FIDO_COMMAND");

    companion object {
        fun fromValue(value: String): LogCategory? {
            return values().firstOrNull { it.value == value }
        }
    }
}
