package security

import android.content.Context
import java.io.File
import java.io.FileInputStream
import java.security.SecureRandom
import net.sqlcipher.database.SQLiteDatabase

/**
 * Makes the database passphrase, tells a plain database file from an encrypted one, and converts a
 * plain file to an encrypted one.
 */
object DatabaseKeyHelper {
    private val PLAIN_HEADER = "SQLite format 3\u0000".toByteArray(Charsets.US_ASCII)

    /** 32 random bytes as hex text. */
    fun generateKey(): String {
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /** A plain SQLite file starts with its 16-byte header; an encrypted one does not. */
    fun detectEncryption(context: Context, databaseFile: File): DatabaseState {
        if (!databaseFile.exists()) return DatabaseState.NOT_FOUND
        val header = ByteArray(PLAIN_HEADER.size)
        val read = FileInputStream(databaseFile).use { it.read(header) }
        return if (read == header.size && header.contentEquals(PLAIN_HEADER)) {
            DatabaseState.UNENCRYPTED
        } else {
            DatabaseState.ENCRYPTED
        }
    }

    /**
     * Exports the plain file into an encrypted copy with SQLCipher's sqlcipher_export, then puts
     * the copy in the file's place.
     */
    fun migrateToEncrypted(context: Context, databaseFile: File, passphrase: ByteArray) {
        val encrypted = File(databaseFile.parentFile, databaseFile.name + ".encrypted")
        encrypted.delete()
        val db = SQLiteDatabase.openOrCreateDatabase(databaseFile, "", null)
        try {
            db.execSQL("ATTACH DATABASE ? AS encrypted KEY ?", arrayOf<Any>(encrypted.absolutePath, passphrase))
            db.rawExecSQL("SELECT sqlcipher_export('encrypted')")
            db.rawExecSQL("DETACH DATABASE encrypted")
        } finally {
            db.close()
        }
        if (!databaseFile.delete() || !encrypted.renameTo(databaseFile)) {
            throw IllegalStateException("could not replace ${databaseFile.name} with its encrypted copy")
        }
    }
}
