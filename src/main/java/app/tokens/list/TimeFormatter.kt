/*
 * Turns a server timestamp into a short label relative to the current time, trying coarser units
 * first: a different year, then a different week, a different weekday and finally hours. Both
 * instants are read through GregorianCalendar in the default time zone, with weeks starting on
 * Monday. The helpers map Calendar field numbers to English names.
 */
package app.tokens.list

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object TimeFormatter {

    @JvmStatic
    fun formatRelativeTime(serverTime: Long, currentTime: Long): String {

        val serverCalendar = GregorianCalendar().apply { firstDayOfWeek = Calendar.MONDAY }

        serverCalendar.time = Date(serverTime)

        val currentCalendar = GregorianCalendar().apply { firstDayOfWeek = Calendar.MONDAY }

        currentCalendar.time = Date(currentTime)

        // Any earlier calendar year gives the full date; for example month index 2 and day 5
        // become "Mar 5, " followed by the year.
        val yearDelta = currentCalendar[Calendar.YEAR] - serverCalendar[Calendar.YEAR]

        if (yearDelta > 0) {

            return String.format("%s %d, %d", monthName(serverCalendar[Calendar.MONTH]), serverCalendar[Calendar.DAY_OF_MONTH], serverCalendar[Calendar.YEAR])

        }

        // Week numbers start on Monday, matching weekdayDistance, which always
        // counts Monday as day 1.
        val weekDelta = currentCalendar[Calendar.WEEK_OF_YEAR] - serverCalendar[Calendar.WEEK_OF_YEAR]

        if (weekDelta > 0) {

            return String.format("%s %d", monthName(serverCalendar[Calendar.MONTH]), serverCalendar[Calendar.DAY_OF_MONTH])

        }

        // Example: when the current day is Wednesday and the server day is Monday, 3 - 1 = 2 and
        // the label is "Monday"; a difference of exactly 1 gives "Yesterday".
        val dowDelta = weekdayDistance(currentCalendar[Calendar.DAY_OF_WEEK], serverCalendar[Calendar.DAY_OF_WEEK])

        if (dowDelta > 1) {

            return weekdayName(serverCalendar[Calendar.DAY_OF_WEEK])

        } else if (dowDelta == 1) {

            return "Yesterday"

        }

        // Only hour-field differences above 1 are shown, so a 1-hour difference still reads "Just
        // now".
        val hourDelta = currentCalendar[Calendar.HOUR_OF_DAY] - serverCalendar[Calendar.HOUR_OF_DAY]

        return if (hourDelta > 1) {

            String.format("%d hours ago", hourDelta)

        } else "Just now"

    }

    // Shifts the weekday so that Monday is 1 and Sunday is 7 before subtracting.
    private fun weekdayDistance(currentDOW: Int, serverDOW: Int): Int {

        var currentDayOfWeek = currentDOW - 1

        var serverDayOfWeek = serverDOW - 1

        if (currentDayOfWeek < 1) {

            currentDayOfWeek = 7

        }

        if (serverDayOfWeek < 1) {

            serverDayOfWeek = 7

        }

        return currentDayOfWeek - serverDayOfWeek

    }

    /**
     * Takes Calendar.DAY_OF_WEEK values, where Sunday is 1 and Saturday is 7.
     */
    private fun weekdayName(weekday: Int): String {

        when (weekday) {

            1 -> return "Sunday"

            2 -> return "Monday"

            3 -> return "Tuesday"

            4 -> return "Wednesday"

            5 -> return "Thursday"

            6 -> return "Friday"

            7 -> return "Saturday"

            else -> return "Invalid day"

        }

    }

    /**
     * Takes Calendar.MONTH values, which are zero-based, so January is 0.
     */
    private fun monthName(month: Int): String {

        when (month) {

            0 -> return "Jan"

            1 -> return "Feb"

            2 -> return "Mar"

            3 -> return "Apr"

            4 -> return "May"

            5 -> return "Jun"

            6 -> return "Jul"

            7 -> return "Aug"

            8 -> return "Sep"

            9 -> return "Oct"

            10 -> return "Nov"

            11 -> return "Dec"

            else -> return "Invalid month"

        }

    }

}
