package logging

/**
 * The newer screens' log: each line is tagged with the number of the part that writes it.
 */
object Log {
    @JvmStatic
    @JvmOverloads
    fun log(tag: Int, message: String, throwable: Throwable? = null) {
        android.util.Log.i("Security-$tag", message, throwable)
    }
}

fun logDebug(tag: Int, message: String) {
    android.util.Log.d("Security-$tag", message)
}

fun logError(tag: Int, message: String) {
    android.util.Log.e("Security-$tag", message)
}
