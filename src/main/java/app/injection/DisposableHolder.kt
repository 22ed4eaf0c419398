package app.injection

class DisposableHolder {

    private var disposables: we.a_2? = null

    /**
     * A null disposable throws; the container is created on the first add.
     */
    fun addDisposable(disposable: we.c_2?) {
        if (disposables == null) {
            disposables = we.a_2()
        }
        disposables!!.c(disposable!!)
    }

    fun dispose() {
        if (disposables != null) {
            disposables!!.e()
            // Reset to null so a later add starts a fresh container.
            disposables = null
        }
    }

    fun isActive(): Boolean {
        return disposables != null && disposables!!.i()
    }

}
