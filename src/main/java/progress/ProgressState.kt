package progress

/** Whether a step is in progress (a progress dialog shows) or not. */
sealed class ProgressState {
    object Loading : ProgressState()

    object Idle : ProgressState()
}
