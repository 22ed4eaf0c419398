/*
 * A header row in the list, typed HEADER by both constructors, with an optional title.
 */
package app.tokens.list

class HeaderListItem : ListItem {

    var title: String? = null

    constructor() {

        itemType = ListItemType.HEADER

    }


    constructor(title: String?) {

        itemType = ListItemType.HEADER

        this.title = title

    }

    override fun equals(other: Any?): Boolean {

        if (other == null) {

            return false

        }

        if (other !is HeaderListItem) {

            return false

        }

        if (other === this) {

            return true

        }

        // Equality depends on title alone, so two headers with null titles are equal.
        return title == other.title

    }

}
