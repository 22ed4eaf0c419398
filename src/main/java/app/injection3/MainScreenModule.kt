/*
 * Adds the main screen's two view models to the ViewModel map, constructing each here from
 * injected dependencies.
 */
package app.injection3

import android.app.Application
import androidx.lifecycle.ViewModel
import api.ActivationApi
import app.pairing.usecase.PairingService
import com.melrario.authenticator.data.source.local.AppDatabase
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import di.ViewModelKey
import keys.KeyViewModel
import keys.SecurityKeyRepository
import viewmodel.MainViewModel

/**
 * The main screen's and the dashboard's view models for di.ViewModelFactory.
 */
@Module
class MainScreenModule {

    /**
     * AppDatabase is the component's single cached instance. PairingService comes from AppModule's
     * unscoped provider, so this view model holds its own.
     */
    @Provides
    @IntoMap
    @ViewModelKey(MainViewModel::class)
    fun provideMainViewModel(
        application: Application,
        repository: SecurityKeyRepository,
        database: AppDatabase,
        pairingService: PairingService
    ): ViewModel = MainViewModel(application, repository, database, pairingService)

    /**
     * Shares the same AppDatabase as MainViewModel, and also receives ActivationApi for its server
     * calls.
     */
    @Provides
    @IntoMap
    @ViewModelKey(KeyViewModel::class)
    fun provideKeyViewModel(application: Application, repository: SecurityKeyRepository, api: ActivationApi, database: AppDatabase): ViewModel =
        KeyViewModel(application, repository, api, database)
}
