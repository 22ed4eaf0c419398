/*
 * Dagger builds these as singletons in order: the logging interceptor, then the client, then
 * Retrofit, and then the three service interfaces from that Retrofit, so every service shares one
 * client and its connection pool.
 */
package network

import api.ActivationApi
import api.FidoHttpService
import api.NotifyService
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

/**
 * One HTTP client (logging and header interceptors) shared by the server's services. Retrofit is
 * built on a placeholder address; HeaderInterceptor sends each request to the current server.
 */
@Module
class NetworkModule {

    /**
     * The BASIC level logs each request line and each response line with its status and timing,
     * but no headers or bodies.
     */
    @Provides
    @Singleton
    fun provideLoggingInterceptor(): HttpLoggingInterceptor =
        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)

    /**
     * Application interceptors run in the order they are added, so the header interceptor rewrites
     * the URL and headers first and the log shows the resolved server.
     */
    @Provides
    @Singleton
    fun provideHttpClient(loggingInterceptor: HttpLoggingInterceptor, headerInterceptor: HeaderInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(headerInterceptor)
            .addInterceptor(loggingInterceptor)
            .build()

    /**
     * Gson turns JSON bodies into the response classes, and the RxJava3 adapter lets service
     * methods return Rx types.
     */
    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl("http://server.invalid/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()

    @Provides
    @Singleton
    fun provideActivationApi(retrofit: Retrofit): ActivationApi = retrofit.create(ActivationApi::class.java)

    @Provides
    @Singleton
    fun provideNotifyService(retrofit: Retrofit): NotifyService = retrofit.create(NotifyService::class.java)

    @Provides
    @Singleton
    fun provideFidoHttpService(retrofit: Retrofit): FidoHttpService = retrofit.create(FidoHttpService::class.java)
}
