/*
 * Serves the key-type screen on one background executor: hasPersonalKey counts the keys whose
 * workspace is individual, and exportLogFile writes the log records to a CSV file whose content
 * URI reaches observers of getLogFileUri.
 */
package com.melrario.authenticator.presentation.activation

import android.app.Application
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.injection.SingleLiveEvent
import app.logging.AppLogger
import app.model.AuthRecord
import com.melrario.authenticator.R
import com.melrario.authenticator.data.database.MyDatabase
import com.melrario.authenticator.data.source.local.AppDatabase
import com.melrario.authenticator.domain.WorkspaceType
import java.io.File
import java.util.concurrent.Executors
import javax.inject.Inject

/** The key-type screen: whether the phone already holds a personal key, and the log file to send. */
class SecurityKeyTypeViewModel @Inject constructor(
    private val application: Application,
    private val database: AppDatabase
) : ViewModel() {

    private val executor = Executors.newSingleThreadExecutor()
    private val logFileUri = SingleLiveEvent<Uri>()

    fun getLogFileUri(): SingleLiveEvent<Uri> = logFileUri

    /**
     * Runs on the executor and blocks the caller until the count arrives; an empty cursor or a
     * zero count gives false, and use closes the cursor in either case.
     */
    fun hasPersonalKey(): Boolean = executor.submit<Boolean> {
        database.query(
            "SELECT COUNT(*) FROM security_key k JOIN security_key_workspace w ON w.id = k.workspace_id WHERE w.type = ?",
            arrayOf<Any>(WorkspaceType.INDIVIDUAL.value)
        ).use { cursor -> cursor.moveToFirst() && cursor.getInt(0) > 0 }
    }.get()

    /** Writes the log records to the CSV log file; its content URI, or null when it could not be written. */
    fun exportLogFile() {
        val logs = MyDatabase.getInstance(application).logDao().allLogs
        // Removes itself on the first value, so each call exports a single snapshot of the records
        // and leaves no observer behind.
        logs.observeForever(object : Observer<List<AuthRecord>> {
            override fun onChanged(value: List<AuthRecord>) {
                logs.removeObserver(this)
                // The writing runs on the executor and its URI is posted, not set.
                executor.execute {
                    val written = AppLogger.writeLogCsv(value)
                    // The first file in the log directory is shared; listFiles gives null when the
                    // directory is missing, and the result is then null.
                    val file = File(application.filesDir, application.getString(R.string.log_file_dir_name)).listFiles()?.firstOrNull()
                    logFileUri.postValue(
                        if (written && file != null) {
                            FileProvider.getUriForFile(application, "com.melrario.authenticator.business.provider", file)
                        } else {
                            null
                        }
                    )
                }
            }
        })
    }

    override fun onCleared() {
        executor.shutdown()
    }
}
