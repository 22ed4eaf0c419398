package utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The time of a request as the request screens show it, e.g. "Dec 16, 2026 07:05 PM".
 */
object DateFormatter {
    @JvmStatic
    fun format(millis: Long): String =
        SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.getDefault()).format(Date(millis))
}
