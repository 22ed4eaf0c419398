package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.melrario.authenticator.R
import com.melrario.authenticator.model.ExistSecurityKey

/** The security keys a token may activate, one of them chosen with a radio button (-1: none yet). */
class ChooseSecurityKeyAdapter(private val securityKeys: ArrayList<ExistSecurityKey>) :
    RecyclerView.Adapter<ChooseSecurityKeyAdapter.ViewHolder>() {

    private val selectedPosition = MutableLiveData(-1)

    fun getSelectedPosition(): LiveData<Int> = selectedPosition

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radio: RadioButton = view.findViewById<RadioButton>(R.id.rbSecurityKey)!!
        val name: TextView = view.findViewById<TextView>(R.id.txtSecurityKeyName)!!
        val status: TextView = view.findViewById<TextView>(R.id.txtSecurityKeyStatus)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_security_key, parent, false))

    override fun getItemCount(): Int = securityKeys.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val key = securityKeys[position]
        holder.name.text = key.workspace.name ?: listOfNotNull(key.firstName, key.lastName).joinToString(" ")
        holder.status.text = key.statusInfo.text
        holder.radio.isChecked = position == selectedPosition.value
        val select = View.OnClickListener {
            val previous = selectedPosition.value ?: -1
            selectedPosition.value = holder.bindingAdapterPosition
            if (previous >= 0) {
                notifyItemChanged(previous)
            }
            notifyItemChanged(holder.bindingAdapterPosition)
        }
        holder.itemView.setOnClickListener(select)
        holder.radio.setOnClickListener(select)
    }
}
