/*
 * Lists the two update kinds; each passes a number to the constructor, which stores it in no
 * property.
 */
package app.update

enum class AppUpdateType constructor(value: Int) {
    FLEXIBLE(1),
    IMMEDIATE(2);

    companion object
}
