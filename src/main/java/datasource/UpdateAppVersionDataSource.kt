package datasource

import repository.notify.UpdateAppVersionApi

/**
 * The remote side of UpdateAppVersionApi, which the repository in app.notify.remote implements.
 */
interface UpdateAppVersionDataSource : UpdateAppVersionApi
