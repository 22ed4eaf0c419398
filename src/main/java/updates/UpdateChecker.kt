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


    companion object {
        private val instance = UpdateChecker()

        @JvmStatic
        fun getInstance() = instance
    }
}
