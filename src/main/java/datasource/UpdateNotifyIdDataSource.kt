package datasource

import repository.notify.UpdateNotifyIdApi

/**
 * The remote side of UpdateNotifyIdApi, which the repository in app.notify.remote implements.
 */
interface UpdateNotifyIdDataSource : UpdateNotifyIdApi
