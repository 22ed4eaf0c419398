/*
 * Starts a notify-id update and reports its outcome through a NotifyIdUpdateCallback.
 */
package app.notifyservice

interface NotifyIdUpdater {
    fun updateNotifyId(authorization: String, notifyId: String, callBack: NotifyIdUpdateCallback)
}
