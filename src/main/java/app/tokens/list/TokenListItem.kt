/*
 * Holds the display data for one token row in a list, marked as an ITEM row. Its fields are public
 * mutable properties, filled by the full constructor or set later. iconRes derives a drawable from
 * type, while equals and the shared comparator decide matching and ordering.
 */
package app.tokens.list

import com.melrario.authenticator.business.R
import com.melrario.authenticator.domain.TokenStatus
import com.melrario.authenticator.domain.TokenType
import java.util.Comparator

class TokenListItem() : ListItem() {

    var name: String? = null
    var issuer: String? = null
    var subtitle: String? = null
    var detail: String? = null
    var extra: String? = null
    var description: String? = null
    var status: TokenStatus? = null
    var accountId: String? = null
    /**
     * Java callers see this getter as isExpanded(), and the same pattern gives isVisible() below.
     */
    @get:JvmName("isExpanded")
    var expanded = false
    var type: TokenType? = null
    @get:JvmName("isVisible")
    var visible = false
    var selected = false

    /**
     * LOCAL and BASIC share one drawable, REMOTE has its own, and any other type, including null,
     * yields 0.
     */
    val iconRes: Int
        get() {
            return when (type) {
                TokenType.LOCAL, TokenType.BASIC ->
                    R.drawable.local_account_type

                TokenType.REMOTE ->
                    R.drawable.remote_account_type

                else -> 0
            }
        }

    init {
        itemType = ListItemType.ITEM
    }

    constructor(name: String?, issuer: String?, subtitle: String?, detail: String?, extra: String?, description: String?, status: TokenStatus?, accountId: String?, type: TokenType?, visibility: Boolean) : this() {
        itemType = ListItemType.ITEM

        this.name = name
        this.issuer = issuer
        this.subtitle = subtitle
        this.detail = detail
        this.extra = extra
        this.description = description
        this.status = status
        this.accountId = accountId
        this.type = type
        this.visible = visibility
        // A newly built item starts collapsed, and selected keeps its default of false.
        this.expanded = false
    }

    companion object {
        @JvmField
        var descendingComparator: Comparator<TokenListItem> = Comparator { o1, o2 ->
            val uName1 = o1.issuer!!.uppercase()
            val uName2 = o2.issuer!!.uppercase()
            uName2.compareTo(uName1)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        if (other !is TokenListItem) {
            return false
        }

        if (other === this) {
            return true
        }

        // Compares ten fields but leaves out expanded and type, so items that differ only there
        // are equal.
        return name == (other.name) &&
                issuer == (other.issuer) &&
                subtitle == (other.subtitle) &&
                detail == (other.detail) &&
                extra == (other.extra) &&
                description == (other.description) &&
                status == (other.status) &&
                accountId == (other.accountId) &&
                visible == (other.visible) &&
                selected == (other.selected)
    }
}
