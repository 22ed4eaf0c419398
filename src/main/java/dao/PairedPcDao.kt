package dao

import com.melrario.authenticator.data.source.local.entity.WelriMexEntity

/**
 * The paired_pc table: paired computers.
 */
interface PairedPcDao {
    /** Replaces a row with the same id. */
    fun insert(pairedPc: WelriMexEntity)

    fun getAll(): List<WelriMexEntity>
}
