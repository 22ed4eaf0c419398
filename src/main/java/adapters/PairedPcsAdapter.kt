/*
 * Binds each WelriMex to a two-line row and passes a tapped row's item to onSelected. The caller
 * owns the list and must notify the adapter of its changes.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrario.authenticator.model.WelriMex

/**
 * Rows of the paired computers: the computer's name over its system. A tap hands the row's
 * computer to onSelected.
 */
class PairedPcsAdapter(
    private val items: ArrayList<WelriMex>,
    private val onSelected: (WelriMex) -> Unit
) : RecyclerView.Adapter<PairedPcsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.requireViewById<TextView>(android.R.id.text1)
        val os: TextView = view.requireViewById<TextView>(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.pcName
        // Name and version are joined by a space, e.g. name X with version 2 shows "X 2".
        holder.os.text = "${item.os.name} ${item.os.version}"
        // The listener captures the bound item, not its position; rebinding replaces it.
        holder.itemView.setOnClickListener { onSelected(item) }
    }

    /**
     * Follows the caller's list, which the adapter never changes.
     */
    override fun getItemCount(): Int = items.size
}
