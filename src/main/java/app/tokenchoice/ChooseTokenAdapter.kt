package app.tokenchoice

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import listener.ItemClickCallback

/**
 * Single-choice list of tokens: a tap marks that row alone as chosen and reports its position.
 * The status text is drawn in the status colour the server gives.
 */
class ChooseTokenAdapter(
    private val context: Context?,
    private val items: List<TokenChoiceItem>,
    private val callback: ItemClickCallback
) : BaseAdapter() {

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = (convertView ?: LayoutInflater.from(context ?: parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false)) as CheckedTextView
        val item = items[position]
        val text = SpannableStringBuilder(item.workspaceName ?: "").append("  ")
        val start = text.length
        text.append(item.statusText)
        try {
            text.setSpan(ForegroundColorSpan(Color.parseColor(item.statusColor)), start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } catch (e: IllegalArgumentException) {
            // A colour the platform can't parse leaves the status in the row's own colour.
        }
        row.text = text
        row.isChecked = item.selected
        row.setOnClickListener {
            items.forEachIndexed { index, choice -> choice.selected = index == position }
            notifyDataSetChanged()
            callback.onItemClick(position)
        }
        return row
    }
}
