package state

/**
 * The state of a newer screen's request: loading, done with its data, or failed with its
 * throwable (read as exception, error, throwable or data, the names the screens use).
 */
sealed class ResourceState<out T> {

    object Loading : ResourceState<Nothing>()

    data class Success<out T>(val data: T) : ResourceState<T>()

    data class Error(val exception: Throwable?) : ResourceState<Nothing>() {
        val error: Throwable? get() = exception
        val throwable: Throwable? get() = exception
        val data: Throwable? get() = exception
    }
}
