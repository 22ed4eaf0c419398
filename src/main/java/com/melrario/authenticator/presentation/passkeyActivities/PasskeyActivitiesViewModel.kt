/*
 * Pages a security key's activity log from the server into LiveData for the activities screen.
 * load builds a new Pager, and the Pager's source handles each page request in three steps: it
 * reads the key's token from the local database on the IO dispatcher, asks the server for that
 * page with the passkey, page size and filter, and then works out the neighbouring page numbers.
 * pages holds the LiveData of the latest pager, and pagingData follows whichever one was set last.
 * A second call to load therefore moves observers to the new stream, and they do not need to
 * subscribe again.
 */
package com.melrario.authenticator.presentation.passkeyActivities

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import androidx.paging.liveData
import api.ActivationApi
import com.melrario.authenticator.data.source.local.AppDatabase
import com.melrario.authenticator.model.CredentialActivity
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A security key's activity log from the server, page by page, with the key's token: all of it, or
 * a passkey's activities when a passkey is given; a filter keeps only the activities of that CTAP request.
 */
class PasskeyActivitiesViewModel @Inject constructor(
    private val appDatabase: AppDatabase,
    private val service: ActivationApi
) : ViewModel() {

    private val pages = MutableLiveData<LiveData<PagingData<CredentialActivity>>>()

    val pagingData: LiveData<PagingData<CredentialActivity>> = pages.switchMap { it }

    fun load(securityKeyId: String, passkeyId: String?, filter: String?) {
        // cachedIn(viewModelScope) keeps the loaded pages while the view model lives, so a
        // recreated screen does not fetch them again. Each call replaces the previous pager.
        pages.value = Pager(PagingConfig(PAGE_SIZE)) { ActivitiesSource(securityKeyId, passkeyId, filter) }.liveData.cachedIn(viewModelScope)
    }

    private inner class ActivitiesSource(private val securityKeyId: String, private val passkeyId: String?, private val filter: String?) :
        PagingSource<Int, CredentialActivity>() {

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CredentialActivity> = try {
            // Pages are numbered from 1. The first load has no key, so it asks for page 1, and
            // page 1 reports no previous page.
            val page = params.key ?: 1
            val token = withContext(Dispatchers.IO) {
                // The !! throws when no enrollment has this id. The catch below turns that into
                // LoadResult.Error, which the pager reports as a load error.
                appDatabase.enrollmentDao().getById(securityKeyId)!!.token
            }
            val answer = service.fetchCredentialActivities(token, passkeyId, page, PAGE_SIZE, filter)
            // More pages remain while skip plus this page's count is below total. For example,
            // skip 10 with 10 logs and total 25 gives 20 < 25, so the next page is page + 1. Skip
            // 20 with 5 logs gives 25, which is not below 25, so there is no next page.
            LoadResult.Page(answer.logs, if (page == 1) null else page - 1,
                if (answer.skip + answer.logs.size < answer.total) page + 1 else null)
        } catch (e: Exception) {
            LoadResult.Error(e)
        }

        /**
         * With no refresh key, a refresh starts again from page 1.
         */
        override fun getRefreshKey(state: PagingState<Int, CredentialActivity>): Int? = null
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
