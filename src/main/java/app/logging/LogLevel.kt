/*
 * Maps text labels to log levels; fromLabel returns null when no label matches exactly.
 */
package app.logging

enum class LogLevel(val label: String) {
    DEBUG("DEBUG"),
    ERROR("ERROR"),
    LOG("LOG");

    companion object {
        fun fromLabel(value: String): LogLevel? {
            return values().firstOrNull { it.label == value }
        }
    }
}
