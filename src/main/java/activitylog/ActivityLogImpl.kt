package activitylog

import api.ActivationApi
import com.melrario.authenticator.data.source.local.AppDatabase
import com.melrario.authenticator.data.source.local.entity.ActivityLogEntity
import com.melrario.authenticator.model.ActivityLogApiModel
import com.melrario.authenticator.model.RpInfo
import com.melrario.authenticator.model.UserInfo
import com.melrario.authenticator.model.api.SendActivityLogRequest
import java.time.Instant

/**
 * Sends the activity logs stored in activity_log to the server, each security key's logs with that
 * key's token, and removes the logs sent. A refused call throws before its logs are removed.
 */
class ActivityLogImpl(private val database: AppDatabase, private val service: ActivationApi) : ActivityLog {

    override fun processLogs() {
        for ((keyId, logs) in database.deviceDao().getAll().groupBy { it.securityKeyId }) {
            val token = database.enrollmentDao().getById(keyId)!!.token
            service.sendActivityLogs(token, SendActivityLogRequest(logs.map { it.toApiModel() })).blockingFirst()
            logs.forEach { database.deviceDao().delete(it.id) }
        }
    }

    private fun ActivityLogEntity.toApiModel() = ActivityLogApiModel(RpInfo(rpId, rpName), UserInfo(userId, userName, userDisplayName),
        actionType.action, credentialId, shouldShowLog, Instant.ofEpochMilli(createdAt).toString())
}
