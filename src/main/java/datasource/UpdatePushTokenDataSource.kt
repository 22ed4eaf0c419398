package datasource

import repository.notify.UpdatePushTokenApi

/**
 * The remote side of UpdatePushTokenApi, which the repository in app.notify.remote implements.
 */
interface UpdatePushTokenDataSource : UpdatePushTokenApi
