package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melrario.authenticator.model.SecurityKey
import com.melrario.authenticator.model.SecurityKeyDetails
import databinding.ItemSecurityKeyBinding

/**
 * Rows of the security-key choice: the key's name, then its e-mail address and workspace. A tap
 * hands the key to onSelected. The list is the caller's; it notifies changes itself.
 */
class SecurityKeyAdapter(
    private val items: ArrayList<SecurityKeyDetails>,
    private val onSelected: (SecurityKey) -> Unit
) : RecyclerView.Adapter<SecurityKeyAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemSecurityKeyBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemSecurityKeyBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val details = items[position]
        holder.binding.keyName.text = details.securityKeyConfig.name
        holder.binding.keyDetails.text = listOfNotNull(details.securityKey.email, details.securityKeyWorkspace.name).joinToString(" · ")
        holder.binding.root.setOnClickListener { onSelected(details.securityKey) }
    }
}
