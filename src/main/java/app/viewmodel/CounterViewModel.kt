/*
 * Keeps a count from 0 to 2, starting at 0, and exposes it read-only as LiveData.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CounterViewModel : ViewModel() {

    private val mutableState: MutableLiveData<Int> = MutableLiveData(0)

    val state: LiveData<Int> = mutableState

    fun increment() {
        Log.i("aaa", "plus = ${state.value}")
        // At 2 the step is skipped, so 2 stays 2; !! relies on the starting value never being
        // cleared.
        if (state.value!! < 2)
            mutableState.value = state.value?.plus(1)
    }

    fun decrement() {
        Log.i("aaa", "mines = ${state.value}")
        // At 0 nothing changes, so the count never goes below 0.
        if (state.value!! > 0)
            mutableState.value = state.value?.minus(1)
    }

    fun onCountChanged(count: Int) {

    }
}
