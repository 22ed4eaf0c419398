package actions

/**
 * The outcome of one server action.
 */
interface ActionListener {
    fun onSuccess()

    fun onFailure()
}
