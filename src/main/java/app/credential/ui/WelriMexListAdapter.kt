/*
 * Builds one list row per WelriMexInfo for a BaseAdapter-backed list, filling text fields from the
 * item and hiding each section whose source value is null. Every getView call inflates a fresh
 * row, so no view state carries over between positions. A tap on a row reports its position to the
 * callBack supplied at construction.
 */
package app.credential.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import app.model.WelriMexInfo
import app.ui.callbacks.OnItemClickListener
import com.melrario.authenticator.business.R
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class WelriMexListAdapter(
    private val context: Context?,
    private var arrayList: ArrayList<WelriMexInfo>,
    val callBack: OnItemClickListener,
) : BaseAdapter() {

    /**
     * Count and lookup read arrayList directly, so positions map one-to-one onto list indexes.
     */
    override fun getCount(): Int = arrayList.size

    override fun getItem(position: Int): Any = arrayList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call instead of reusing the recycled view, so every
        // section starts visible and only null fields need hiding.
        val convertView = View.inflate(context, R.layout.item_paired_pc_layout, null)

        // The !! asserts that each id exists in the inflated layout; a missing id throws
        // NullPointerException while the row is built.
        val pcNameInfo = convertView.findViewById<TextView>(R.id.pcNameInfo)!!
        val lastActiveInfo = convertView.findViewById<TextView>(R.id.lastActiveInfo)!!
        val osInfoLayout = convertView.findViewById<LinearLayout>(R.id.osInfoLayout)!!
        val osInfo = convertView.findViewById<TextView>(R.id.osInfo)!!
        val appVersionLayout = convertView.findViewById<LinearLayout>(R.id.appVersionLayout)!!
        val appVersionInfo = convertView.findViewById<TextView>(R.id.appVersionInfo)!!
        val locationLayout = convertView.findViewById<LinearLayout>(R.id.locationLayout)!!
        val locationInfo = convertView.findViewById<TextView>(R.id.locationInfo)!!
        val ipLayout = convertView.findViewById<LinearLayout>(R.id.ipLayout)!!
        val ipInfo = convertView.findViewById<TextView>(R.id.ipInfo)!!
        val deviceInfo = arrayList[position]
        pcNameInfo.text = deviceInfo.version

        if (deviceInfo.response.activityTime!=null){
            // The text is parsed as a zoned date-time and shifted to the device zone before days
            // are compared, so 23:30 UTC shows as 01:30 the next day under UTC+2. Text that does
            // not parse throws out of getView.
            val activityTime = ZonedDateTime.parse(deviceInfo.response.activityTime).withZoneSameInstant(ZoneId.systemDefault())

            // Today and yesterday show only the time; any other day, future ones included, shows
            // the full date, always with English month and AM/PM text.
            val text = when(activityTime.toLocalDate()) {
                LocalDate.now(ZoneId.systemDefault()) -> { // today
                    "Last active today at ${activityTime.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH))}"
                }
                LocalDate.now(ZoneId.systemDefault()).minusDays(1) -> { // yesterday
                    "Last active yesterday at ${activityTime.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH))}"
                }
                else -> { // other
                    "Last active at " + activityTime.format(DateTimeFormatter.ofPattern("MMM dd, yyyy hh:mm a", Locale.ENGLISH))
                }
            }
            lastActiveInfo.text = text
        }else{
            // Only this line is hidden; the other fields hide their enclosing LinearLayout.
            lastActiveInfo.visibility = View.GONE
        }

        if (deviceInfo.os!=null){
            osInfo.text = "${deviceInfo.os.name} Build (${deviceInfo.os.version})"
        }else{
            osInfoLayout.visibility = View.GONE
        }

        if (deviceInfo.name!=null){
            appVersionInfo.text = deviceInfo.name
        }else{
            appVersionLayout.visibility = View.GONE
        }

        if (deviceInfo.address!=null){
            locationInfo.text = "${deviceInfo.address}"
        }else{
            locationLayout.visibility = View.GONE
        }

        if (deviceInfo.model!=null){
            ipInfo.text = deviceInfo.model
        }else{
            ipLayout.visibility = View.GONE
        }

        // The listener captures this row's position, and onRowClicked forwards only that position,
        // not the view.
        convertView.setOnClickListener{
            onRowClicked(position,it)
        }

        return convertView
    }

    private fun onRowClicked(position: Int, view: View) {
        callBack.onItemClick(position)
    }
}
