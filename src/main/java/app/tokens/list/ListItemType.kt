/*
 * The two list row kinds, each with an integer value.
 */
package app.tokens.list

enum class ListItemType private constructor(val value: Int) {

    HEADER(0), ITEM(1)

}
