/*
 * Binds each SubscriptionPlan to a row and keeps one selected position, starting from the clamped
 * currentIndex. A tap rebinds the old and new rows and passes the new position to onItemSelected.
 * setCurrentType marks as current each plan whose credentialType equals the given type.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melrario.authenticator.R
import com.melrario.authenticator.model.SubscriptionPlan

/**
 * The plan list: title, description and price of each plan, one selected at a time (starting at
 * currentIndex); the key's current plan type is marked as current.
 */
class SubscriptionPlanAdapter(
    private val items: List<SubscriptionPlan>,
    currentIndex: Int,
    private val onItemSelected: (Int) -> Unit
) : RecyclerView.Adapter<SubscriptionPlanAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val radio: RadioButton = view.findViewById<RadioButton>(R.id.planRadio)!!
        val title: TextView = view.findViewById<TextView>(R.id.planTitle)!!
        val description: TextView = view.findViewById<TextView>(R.id.planDescription)!!
        val price: TextView = view.findViewById<TextView>(R.id.planPrice)!!
    }

    /**
     * Clamps into the list: with 3 plans, 5 becomes 2 and -1 becomes 0; an empty list gives 0,
     * which matches no row.
     */
    private var selected = currentIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0))
    /**
     * Until setCurrentType runs, no plan is marked current unless one has credentialType -1.
     */
    private var currentType = -1

    fun selectedPosition(): Int = selected

    /** The key's plan type (its credential type), shown as the current plan. */
    fun setCurrentType(type: Int) {
        currentType = type
        // Any title may change, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_subscription_plan, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val plan = items[position]
        // Plans matching currentType show their title through the current-plan format instead of
        // the bare title.
        holder.title.text = if (plan.credentialType == currentType)
            holder.itemView.context.getString(R.string.current_plan_format, plan.title) else plan.title
        holder.description.text = plan.description
        // A price of 0 shows the free text instead of a formatted price.
        holder.price.text = if (plan.price == 0) holder.itemView.context.getString(R.string.plan_free)
            else holder.itemView.context.getString(R.string.plan_price_format, plan.price)
        holder.radio.isChecked = position == selected
        val select = View.OnClickListener {
            // Because selected starts clamped, previous is a row whenever the list has one.
            val previous = selected
            selected = holder.bindingAdapterPosition
            notifyItemChanged(previous)
            notifyItemChanged(selected)
            // Also called when the already selected row is tapped, with the same index.
            onItemSelected(selected)
        }
        holder.itemView.setOnClickListener(select)
        holder.radio.setOnClickListener(select)
    }
}
