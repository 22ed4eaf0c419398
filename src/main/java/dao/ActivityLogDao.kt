package dao

/**
 * The activity_log table. Its queries come with the repositories that call them.
 */
interface ActivityLogDao
