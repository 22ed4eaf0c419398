package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrario.authenticator.R
import com.melrario.authenticator.model.SecurityKeySkinResource

/**
 * The skin grid: each skin's key picture and name; the current skin is marked, and a tap selects a
 * skin and tells the listener.
 */
class SkinPickerAdapter(private val resources: List<SecurityKeySkinResource>) :
    RecyclerView.Adapter<SkinPickerAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById<ImageView>(R.id.skinImage)!!
        val name: TextView = view.findViewById<TextView>(R.id.skinName)!!
    }

    private var selected = RecyclerView.NO_POSITION
    private var onSkinSelected: ((SecurityKeySkinResource) -> Unit)? = null

    /** Marks the skin of the given colour as the current one. */
    fun setNewSkin(color: Int) {
        selected = resources.indexOfFirst { it.value.color == color }
        notifyDataSetChanged()
    }

    fun setOnSkinSelected(listener: (SecurityKeySkinResource) -> Unit) {
        onSkinSelected = listener
    }

    /** The picture of the selected skin, or 0 when none is selected. */
    fun getSelectedSkin(): Int = resources.getOrNull(selected)?.resource ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_skin, parent, false))

    override fun getItemCount() = resources.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = resources[position]
        holder.image.setImageResource(item.resource)
        holder.name.text = item.value.getName()
        holder.itemView.isSelected = position == selected
        holder.itemView.setOnClickListener {
            val previous = selected
            selected = holder.bindingAdapterPosition
            notifyItemChanged(previous)
            notifyItemChanged(selected)
            onSkinSelected?.invoke(item)
        }
    }
}
