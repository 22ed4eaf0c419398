/*
 * Maps nullable integer codes to workspace types.
 */
package com.melrario.authenticator.domain

enum class WorkspaceType(val value: Int) {
    BUSINESS(1),
    INDIVIDUAL(2);

    companion object {
        /** The newer screens' name for the personal (individual) workspace. */
        @JvmField
        val PERSONAL = INDIVIDUAL

        fun ofValue(integer: Int?): WorkspaceType? {
            WorkspaceType.values().forEach { x ->
                if (integer != null && x.value == integer) {
                    return x
                }
            }

            return null
        }
    }
}
