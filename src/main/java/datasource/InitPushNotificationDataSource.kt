package datasource

import repository.notify.InitPushApi

/**
 * The remote side of InitPushApi, which the repository in app.notify.remote implements.
 */
interface InitPushNotificationDataSource : InitPushApi
