/*
 * Shows each PasskeyItem's relying party and user name, and passes a tapped row's item to the
 * listener set through setOnPasskeyClickListener. ListAdapter diffs submitted lists with DIFF,
 * matching rows by passkey id.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.melrario.authenticator.R
import keys.PasskeyItem

/**
 * The dashboard's passkey rows: relying party and user name. appRpId is the app's own relying
 * party, whose passkeys show no user name.
 */
class PasskeyAdapter(private val appRpId: String) : ListAdapter<PasskeyItem, PasskeyAdapter.ViewHolder>(DIFF) {

    /**
     * A no-op until a listener is set, so earlier taps do nothing.
     */
    private var onClick: (PasskeyItem) -> Unit = {}

    fun setOnPasskeyClickListener(listener: (PasskeyItem) -> Unit) {
        onClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_passkey, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.rpId.text = item.passkey.rpId
        // Containment ignores case: with appRpId "example.com", rpId "login.EXAMPLE.com" shows no
        // user name; a null user name shows empty text.
        holder.userName.text = if (item.passkey.rpId.contains(appRpId, true)) "" else item.passkey.userName.orEmpty()
        // The lambda reads onClick when tapped, so a listener set after binding still applies.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rpId: TextView = view.requireViewById<TextView>(R.id.txtRpId)
        val userName: TextView = view.requireViewById<TextView>(R.id.txtUserName)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<PasskeyItem>() {
            // Matching by passkey id lets an edited passkey animate as a change rather than a
            // removal and insertion.
            override fun areItemsTheSame(oldItem: PasskeyItem, newItem: PasskeyItem) = oldItem.passkey.id == newItem.passkey.id
            // Relies on PasskeyItem's equals to decide whether a row is rebound.
            override fun areContentsTheSame(oldItem: PasskeyItem, newItem: PasskeyItem) = oldItem == newItem
        }
    }
}
