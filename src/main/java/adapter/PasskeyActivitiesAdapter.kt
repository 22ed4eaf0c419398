package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.melrario.authenticator.R
import com.melrario.authenticator.model.CredentialActivity

/**
 * Rows of a passkey's activities: what was done (registered or signed in, by the CTAP command
 * byte) at the relying party, over the time it was done. userId is the security key they belong to.
 */
class PasskeyActivitiesAdapter(
    diffCallback: DiffUtil.ItemCallback<CredentialActivity>,
    val userId: String
) : PagingDataAdapter<CredentialActivity, PasskeyActivitiesAdapter.ViewHolder>(diffCallback) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val action: TextView = view.requireViewById<TextView>(android.R.id.text1)
        val time: TextView = view.requireViewById<TextView>(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        val context = holder.itemView.context
        val action = context.getString(if (item.action == 1) R.string.passkey_activity_registered else R.string.passkey_activity_signed_in)
        holder.action.text = "$action · ${item.rpInfo.id}"
        holder.time.text = item.createdAt
    }
}
