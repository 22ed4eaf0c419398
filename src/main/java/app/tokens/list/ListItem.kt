/*
 * Base list row whose kind only subclasses can set.
 */
package app.tokens.list

abstract class ListItem {

    var itemType: ListItemType? = null
        protected set

}
