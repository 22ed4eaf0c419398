/*
 * Builds one-line, comma-separated log strings and prints them to the Android log at debug,
 * warning or error priority. LOG and ERROR levels are also stored as AuthRecord rows through
 * logStore. The four event methods share the same steps: take the current Date string, fold the
 * description entries into a suffix, then dispatch on the level to persistLogEvent and one of the
 * Log wrappers. writeLogCsv exports records into a single CSV under the app's files directory. It
 * first empties that directory with clearLogFiles, then writes a file header, a metadata line, a
 * rows header and one line per record.
 */
package app.logging

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import app.injection.DeviceUtils
import com.melrario.authenticator.app.App
import com.melrario.authenticator.business.R
import app.db.dao.LogDao
import app.model.AuthRecord
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Date

/**
 * The context is read from App on each use, so App must be set up before any logging call.
 * LOG and ERROR rows go to logStore, the log table's DAO, once the database that holds it has
 * been set here; activeTokenId is the activated token's id for the CSV header.
 */
object AppLogger {
    /**
     * When null, LOG and ERROR events are still printed to the Android log but are not stored.
     */
    @JvmStatic
    var logStore: LogDao? = null

    /**
     * When null, the metadata line's User Id column gets the fixed fallback text from getTokenId
     * instead.
     */
    @JvmStatic
    var activeTokenId: String? = null

    private val context: Context
        get() = App.appContext


    /**
     * Writes two uppercase hex digits per byte, high nibble first. Masking to 0..255 keeps
     * negative bytes from indexing outside the table, so byte -91 (0xA5) becomes "A5". An empty
     * array skips the loop and gives an empty string.
     */
    private fun toHex(bytes: ByteArray): String {
        val hexChars: CharArray = "0123456789ABCDEF".toCharArray()
        val result = CharArray(2 * bytes.size)
        var index = 0
        var byteIndex = 0
        if (bytes.size - 1 >= 0) {
            // The loop ends right after the last byte is written, because nextIndex then passes
            // bytes.size - 1.
            while (true) {
                var nextIndex = byteIndex + 1
                val b = bytes[byteIndex].toInt() and 0xFF
                result[index] = hexChars[b ushr 4]
                index += 1
                result[index] = hexChars[b and 0x0F]
                index++
                if (nextIndex > bytes.size - 1) break
                byteIndex = nextIndex
            }
        }

        return String(result)
    }


    /**
     * Returns the package's versionName, an empty string when that is null, or "Not Found" when
     * the package manager does not know the package name.
     */
    private fun getAppVersion(): String {
        var version = ""
        try {
            val manager = context.packageManager
            val pInfo = manager.getPackageInfo(context.packageName, 0)
            version = pInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            version = "Not Found"
        }
        return version
    }


    /**
     * Entries equal to a single space are dropped, and each kept entry is appended with a leading
     * space. One comma goes before all of them, so descriptions ("a", "b") give the suffix ", a b"
     * and no kept entry gives no suffix. The default single-space entry therefore adds nothing,
     * which logEvent relies on.
     */
    @JvmStatic
    fun logDebugEvent(logType: LogLevel, logCategory: LogCategory, logSubCategory: LogSubCategory, message: String, vararg description: String = arrayOf(" ")) {
        // The same date string goes into both the stored row and the printed line, so the two
        // match.
        val date = Date().toString()
        var separator = ""
        var properties = ""
        description.forEach {
            if (it != " ") {
                separator = ","
                properties += " "
                properties += it
            }
        }
        val debugString = "$logCategory,$logSubCategory,$date,$message$separator$properties"
        // ERROR and LOG are stored and printed, DEBUG is only printed, and any other level is
        // dropped; the tag is the level's name.
        when (logType) {
            LogLevel.ERROR -> {
                persistLogEvent(LogLevel.ERROR, logCategory, logSubCategory, date, message, separator + properties)
                logDebug(logType.toString(), debugString)
            }
            LogLevel.LOG -> {
                persistLogEvent(LogLevel.LOG, logCategory, logSubCategory, date, message, separator + properties)
                logDebug(logType.toString(), debugString)
            }
            LogLevel.DEBUG -> {
                logDebug(logType.toString(), debugString)
            }
            else -> {
            }
        }
    }

    /**
     * Passes no descriptions, so the default single-space entry applies and no suffix is added.
     */
    @JvmStatic
    fun logEvent(logType: LogLevel, logCategory: LogCategory, logSubCategory: LogSubCategory, message: String) =
        logDebugEvent(logType, logCategory, logSubCategory, message)

    /**
     * Forwards to logErrorEvent with its default description, so output goes through Log.e; no
     * Throwable is taken.
     */
    @JvmStatic
    fun logException(logType: LogLevel, logCategory: LogCategory, logSubCategory: LogSubCategory, message: String) =
        logErrorEvent(logType, logCategory, logSubCategory, message)

    @JvmStatic
    fun logMessage(tag: String, message: String) = logDebug(tag, message)

    /**
     * Same flow as logDebugEvent, but the message is the hex form of cborByte, so a one-byte
     * payload 0xA5 is stored and printed as "A5". With no descriptions passed the vararg is empty
     * and no suffix is added.
     */
    @JvmStatic
    fun logDebugCborEvent(logType: LogLevel, logCategory: LogCategory, logSubCategory: LogSubCategory, cborByte: ByteArray, vararg description: String) {
        val date = Date().toString()
        var separator = ""
        var properties = ""
        description.forEach {
            if (it != " ") {
                separator = ","
                properties += " "
                properties += it
            }
        }
        val message = toHex(cborByte)
        val debugString = "$logCategory,$logSubCategory,$date,$message$separator$properties"

        when (logType) {
            LogLevel.ERROR -> {
                persistLogEvent(LogLevel.ERROR, logCategory, logSubCategory, date, message, separator + properties)
                logDebug(logType.toString(), debugString)
            }
            LogLevel.LOG -> {
                persistLogEvent(LogLevel.LOG, logCategory, logSubCategory, date, message, separator + properties)
                logDebug(logType.toString(), debugString)
            }
            LogLevel.DEBUG -> {
                logDebug(logType.toString(), debugString)
            }
            else -> {
            }
        }
    }

    /**
     * Same flow as logDebugEvent but prints at warning priority. Its vararg has no default, so a
     * call with no descriptions adds no suffix.
     */
    @JvmStatic
    fun logWarningEvent(logType: LogLevel, logCategory: LogCategory, logSubCategory: LogSubCategory, message: String, vararg description: String) {
        val date = Date().toString()
        var separator = ""
        var properties = ""
        description.forEach {
            if (it != " ") {
                separator = ","
                properties += " "
                properties += it
            }
        }

        val debugString = "$logCategory,$logSubCategory,$date,$message$separator$properties"
        when (logType) {
            LogLevel.ERROR -> {
                persistLogEvent(LogLevel.ERROR, logCategory, logSubCategory, date, message, separator + properties)
                logWarning(logType.toString(), debugString)
            }
            LogLevel.LOG -> {
                persistLogEvent(LogLevel.LOG, logCategory, logSubCategory, date, message, separator + properties)
                logWarning(logType.toString(), debugString)
            }
            LogLevel.DEBUG -> {
                logWarning(logType.toString(), debugString)
            }
            else -> {
            }
        }
    }

    /**
     * Same flow as logDebugEvent but prints at error priority through logError.
     */
    @JvmStatic
    fun logErrorEvent(logType: LogLevel, logCategory: LogCategory, logSubCategory: LogSubCategory, message: String, vararg description: String = arrayOf("")) {
        val date = Date().toString()
        var separator = ""
        var properties = ""
        description.forEach {
            if (it != " ") {
                separator = ","
                properties += " "
                properties += it
            }
        }
        val debugString = "$logCategory,$logSubCategory,$date,$message$separator$properties"
        when (logType) {

            LogLevel.ERROR -> {
                persistLogEvent(LogLevel.ERROR, logCategory, logSubCategory, date, message, separator + properties)
                logError(logType.toString(), debugString)
            }
            LogLevel.LOG -> {
                persistLogEvent(LogLevel.LOG, logCategory, logSubCategory, date, message, separator + properties)
                logError(logType.toString(), debugString)
            }
            LogLevel.DEBUG -> {
                logError(logType.toString(), debugString)
            }
            else -> {
            }

        }
    }

    /**
     * Empties the log directory first, so after a successful call it holds only this one file.
     * Returns false on an IOException while writing or while flushing or closing; the return
     * inside finally then replaces the try's true. Exceptions other than IOException reach the
     * caller.
     */
    @JvmStatic
    fun writeLogCsv(logModels: List<AuthRecord>): Boolean {
        AppLogger.clearLogFiles()

        var mFileOutputStream: FileOutputStream? = null
        return try {
            val logDirPath = context.filesDir.absolutePath + File.separator + context.getString(R.string.log_file_dir_name)
            val file = File(logDirPath)

            // The mkdirs result is not checked; if the directory cannot be made, opening the
            // output stream throws an IOException and the method returns false.
            if (!file.exists())
                file.mkdirs()

            // The name comes from the device id and today's year, month and day, so a second
            // export on the same day reuses it; the earlier clear has already removed any old
            // file.
            val outFile = File(file, buildFileName())
            mFileOutputStream = FileOutputStream(outFile)

            // This order fixes the layout: header line, metadata line and blank line, rows header,
            // then the "Rows" label with no newline, so the first record continues on its line.
            mFileOutputStream.write(buildFileHeader().toByteArray())
            mFileOutputStream.write(buildFileMetadata().toByteArray())
            mFileOutputStream.write(buildRowsHeader().toByteArray())
            mFileOutputStream.write("Rows".toByteArray())


            // Each record becomes a comma-led line of category, method, status and title, then
            // description and footer joined with no comma between them.
            logModels.forEach { log ->
                mFileOutputStream.write(","
                        .plus(log.category.toString()).plus(",").plus(log.method.toString()).plus(",").plus(log.status).plus(",").plus(log.title).plus(",").plus(log.description).plus(log.footer).toByteArray())
                mFileOutputStream.write("\n".toByteArray())

            }
            true
        } catch (ex: IOException) {
            ex.printStackTrace()
            false
        } finally {
            try {
                mFileOutputStream?.flush()
                mFileOutputStream?.close()
            } catch (ex: IOException) {
                ex.printStackTrace()
                return false
            }
        }
    }

    /**
     * Deletes each entry directly inside the log directory and ignores each delete result, so a
     * subdirectory with content stays. A missing directory makes listFiles return null, so nothing
     * is deleted and the method returns true; only a thrown exception gives false.
     */
    @JvmStatic
    fun clearLogFiles(): Boolean {

        //Delete all the files from this folder
        try {
            val logDirPath = context.filesDir.absolutePath + File.separator + context.getString(R.string.log_file_dir_name)
            val logDir = File(logDirPath)
            logDir.listFiles()?.forEach {
                it.delete()
            }
        } catch (e: Exception) {
            logDebug("fileCount", "not exist any file in this folder ," + e.localizedMessage)
            return false
        }
        return true
    }

    private fun buildFileHeader(): String {
        // Six columns; the metadata line leaves its first cell empty so its values sit under these
        // labels.
        return String.format("%s,%s,%s,%s,%s,%s\n", "File Header", "Device Id", "File Generation Date", "Device Information", "App Version", "User Id")
    }

    /**
     * Calendar.MONTH is zero-based, hence the + 1.
     */
    private fun buildFileName(): String {
        return String.format(
                "%s_%s_(%04d-%02d-%2d)" + ".csv", "Log", DeviceUtils.getDeviceId(),
                Calendar.getInstance()[Calendar.YEAR],
                Calendar.getInstance()[Calendar.MONTH] + 1,
                Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        )
    }

    /**
     * The leading comma leaves the label column empty, and the two newlines put a blank line
     * before the rows header. The App Version cell is the flavor name and getAppVersion joined by
     * a space.
     */
    private fun buildFileMetadata(): String {
        return String.format(",%s,%s,%s,%s,%s\n\n", DeviceUtils.getDeviceId(), Date().toString(), DeviceUtils.getDeviceInformation(), context.getString(R.string.flavor_name) + " " + getAppVersion(), getTokenId())
    }

    private fun getTokenId(): String {
        return activeTokenId ?: "Not \u064dExist"
    }

    private fun buildRowsHeader(): String {
        // Seven columns, with a label column first like the file header.
        return String.format("%s,%s,%s,%s,%s,%s,%s\n", "Rows Header", "Log Type", "Log Category", "Log Sub Category", "Log Date", "Log Message", "Log Description")
    }

    /**
     * Thin wrappers over android.util.Log; every event method prints through one of these three.
     */
    @JvmStatic
    fun logDebug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun logWarning(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String) {
        Log.e(tag, message)
    }

    /**
     * Only LOG and ERROR reach insertLogRecord and other levels are ignored, though the event
     * methods call this only for those two.
     */
    private fun persistLogEvent(logType: LogLevel, logCategory: LogCategory, logSubCategory: LogSubCategory, date: String, message: String, description: String) {
        when (logType) {
            LogLevel.LOG -> {
                insertLogRecord(LogLevel.LOG, logCategory, logSubCategory, date, message, description)
            }
            LogLevel.ERROR -> {
                insertLogRecord(LogLevel.ERROR, logCategory, logSubCategory, date, message, description)
            }
            else -> {
            }
        }
    }

    private fun insertLogRecord(logType: LogLevel, logCategory: LogCategory, logSubCategory: LogSubCategory, date: String, message: String, description: String) {
        // No store is set until the database holding the log table is open.
        val store = logStore ?: return

        // Reads allLogs only to print a debug line; the result does not affect the insert below.
        if (store.allLogs != null)
            logDebug("size", "!=null")

        val c = Calendar.getInstance()

        // An empty description means no entries were kept; it is stored empty. The first argument is
        // the current time in milliseconds.
        store.insert(AuthRecord(c.timeInMillis, logType, logCategory, logSubCategory, date, message, description))
    }
}
