/*
 * Binds each SecurityKeyDetails to a page showing its skin picture, name, workspace and connection
 * state, diffing lists by security key id. The connection state is one adapter-wide flag set
 * through setServerConnected, not part of any item, so every page shows the same state.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melrario.authenticator.R
import com.melrario.authenticator.model.SecurityKeyDetails
import com.melrario.authenticator.presentation.activation.SecurityKeySkin

/**
 * The dashboard's security-key pages: skin, name, workspace, and whether a computer is connected
 * to the phone's security key.
 */
class SecurityKeyPagerAdapter : ListAdapter<SecurityKeyDetails, SecurityKeyPagerAdapter.ViewHolder>(DIFF) {

    /**
     * Kept outside the items, so DIFF never sees it change and it needs its own rebind.
     */
    private var serverConnected = false

    fun setServerConnected(connected: Boolean) {
        // Only an actual change rebinds; the same value twice does nothing.
        if (serverConnected != connected) {
            serverConnected = connected
            // Rebinds every page so each reads the new flag; with no pages itemCount is 0 and
            // nothing rebinds.
            notifyItemRangeChanged(0, itemCount)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_security_key_page, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val details = getItem(position)
        // Any skin value other than red, green or grey, including a blue one, gets the blue
        // picture.
        holder.skin.setImageResource(
            when (details.securityKeyConfig.skin) {
                SecurityKeySkin.SKIN_RED -> R.drawable.ic_key_red
                SecurityKeySkin.SKIN_GREEN -> R.drawable.ic_key_green
                SecurityKeySkin.SKIN_GREY -> R.drawable.ic_key_grey
                else -> R.drawable.ic_key_blue
            }
        )
        // Only an empty name falls back to the e-mail; a name of spaces is shown as it is.
        holder.name.text = details.securityKeyConfig.name.ifEmpty { details.securityKey.email }
        // A workspace without a name shows empty text.
        holder.workspace.text = details.securityKeyWorkspace.name.orEmpty()
        holder.connection.setText(if (serverConnected) R.string.home_connected else R.string.home_not_connected)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val skin: ImageView = view.requireViewById<ImageView>(R.id.imgSkin)
        val name: TextView = view.requireViewById<TextView>(R.id.txtName)
        val workspace: TextView = view.requireViewById<TextView>(R.id.txtWorkspace)
        val connection: TextView = view.requireViewById<TextView>(R.id.txtConnection)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<SecurityKeyDetails>() {
            // Identity is the security key id, so a renamed or reskinned key updates its page in
            // place.
            override fun areItemsTheSame(oldItem: SecurityKeyDetails, newItem: SecurityKeyDetails) =
                oldItem.securityKey.id == newItem.securityKey.id

            // Relies on SecurityKeyDetails' equals to decide whether a page is rebound.
            override fun areContentsTheSame(oldItem: SecurityKeyDetails, newItem: SecurityKeyDetails) = oldItem == newItem
        }
    }
}
