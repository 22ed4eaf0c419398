package notifications

object NotificationIds {
    /** The notification of an offline-backup-restore (OBR) result. */
    @JvmStatic
    fun obrNotificationId() = 101
}
