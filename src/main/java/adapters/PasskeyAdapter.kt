/*
 * Binds each CredentialItem to a two-line row and passes a tapped row's item to onSelected. The
 * list belongs to the caller, who notifies the adapter of any changes.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import entity.CredentialItem

/**
 * Rows of the passkeys that may answer a request: the user's name over the relying party. A tap
 * hands the row's passkey to onSelected.
 */
class PasskeyAdapter(
    private val items: MutableList<CredentialItem>,
    private val onSelected: (CredentialItem) -> Unit
) : RecyclerView.Adapter<PasskeyAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.requireViewById<TextView>(android.R.id.text1)
        val rp: TextView = view.requireViewById<TextView>(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_2, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // The display name is used when both the user and its displayName exist; otherwise the
        // credential's userName is shown.
        holder.name.text = item.user?.displayName ?: item.credential.userName
        holder.rp.text = item.credential.rpId
        // The captured item is the one bound here; a rebind replaces the listener.
        holder.itemView.setOnClickListener { onSelected(item) }
    }

    /**
     * Counts the caller's mutable list, which the adapter itself never changes.
     */
    override fun getItemCount(): Int = items.size
}
