package migration

import androidx.room.migration.Migration

/**
 * The migrations after Migration10. None is in the tree, so the list is empty.
 */
object AllMigrations {
    fun all(): Array<Migration> = emptyArray()
}
