package introduction

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The intro's current page. It starts on the first page and moves one page at a time, never
 * before the first or past the last.
 */
class IntroViewModel : ViewModel() {

    private val currentPage = MutableLiveData(0)
    private var pageCount = 0

    fun getCurrentPage(): LiveData<Int> = currentPage

    fun setPageCount(count: Int) {
        pageCount = count
    }

    fun nextPage() {
        val page = currentPage.value ?: 0
        if (page < pageCount - 1) currentPage.value = page + 1
    }

    fun previousPage() {
        val page = currentPage.value ?: 0
        if (page > 0) currentPage.value = page - 1
    }
}
