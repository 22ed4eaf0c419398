package updates

import android.os.Bundle
import java.util.Observable

/**
 * In-app notices for the main screen: a workspace change, offline-backup-restore (OBR) progress
 * and results, or a request to close the open dialogs.
 */
class AppNotifier private constructor() : Observable() {
    var messageTitle: String = ""
    var messageBody: String = ""
    var notifyType: NotifyType = NotifyType.UPDATE_WORKSPACE
    var bundle: Bundle = Bundle()


    enum class NotifyType(val value: Int) {
        UPDATE_WORKSPACE(0),
        LOCAL_OBR_STARTED(1),
        LOCAL_OBR_SUCCESS(2),
        REMOTE_OBR(3),
        LOCAL_OBR_FAILED(4),
        DISMISS_DIALOGS(5);

        companion object {
            @JvmStatic
            fun ofValue(value: Int) = values().firstOrNull { it.value == value } ?: UPDATE_WORKSPACE
        }
    }

    /** Marks the change first, so each observer gets the values set before the call. */
    override fun notifyObservers(arg: Any?) {
        setChanged()
        super.notifyObservers(arg)
    }

    companion object {
        private val instance = AppNotifier()

        @JvmStatic
        fun getInstance() = instance
    }
}
