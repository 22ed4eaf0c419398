package tasks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

enum class TaskStatus { IN_PROGRESS, FINISHED }

data class TaskProgress(val id: String, val status: TaskStatus)

/**
 * The progress of the work running on a security key (one live value per key id), which removing
 * the key waits for. A key with no work has no value.
 */
object TaskTracker {
    private val progress = HashMap<String, MutableLiveData<TaskProgress>>()

    @JvmStatic
    @Synchronized
    fun progress(id: String): MutableLiveData<TaskProgress> = progress.getOrPut(id) { MutableLiveData() }
}
