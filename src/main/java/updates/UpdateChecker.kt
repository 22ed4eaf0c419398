package updates

import com.melrario.authenticator.model.UpdateStatus
import java.util.Observable

/**
 * The last answer of the update check: status, version and download address. The main screen observes
 * it.
 */
class UpdateChecker private constructor() : Observable() {
    var updateStatus: UpdateStatus? = null
    var updateVersion: String? = null
    var updateUrl: String? = null

    /** Marks the change first, so each observer gets the values set before the call. */
    override fun notifyObservers(arg: Any?) {
        setChanged()
        super.notifyObservers(arg)
    }

    companion object {
        private val instance = UpdateChecker()

        @JvmStatic
        fun getInstance() = instance
    }
}
