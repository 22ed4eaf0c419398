/*
 * Binds a fixed list of credential-log entries to RecyclerView rows, one row per entry in list
 * order. Each row's layout is inflated through data binding. onBindViewHolder then fills its four
 * text fields from the entry at that position.
 */
package app.raldelin

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ActivityRowBinding
import com.melrario.authenticator.business.R

/**
 * Rows of the credential-log sheet (local_credential_log_item): date, relying party, user and the
 * logged action.
 */
class LocalVallaTecAdapter(private val context: Context, private val items: List<VallaTecItem>) :
    RecyclerView.Adapter<LocalVallaTecAdapter.RowHolder>() {

    class RowHolder(val binding: ActivityRowBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.local_credential_log_item, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        holder.binding.dateText.text = item.createdAt
        holder.binding.rpNameText.text = item.rpName
        holder.binding.userNameText.text = item.userName
        /**
         * action is an Int, so it shows as its decimal digits: 2 shows "2". A null rpName or
         * userName leaves that field empty.
         */
        holder.binding.actionText.text = item.action.toString()
    }

    /**
     * The count follows the list's current size, so a list that changes later needs a notify call
     * before rows catch up.
     */
    override fun getItemCount(): Int = items.size
}
