/*
 * Registers Koin definitions: view models built fresh per request and data sources kept as shared
 * singletons, with each constructor argument resolved from the graph by get().
 */
package app.modules.definitions.factories

import app.data.core.repository.FeedbackDataSource
import app.data.core.repository.LoginDataSource
import app.data.core.repository.TranslationDataSource
import app.data.core.repository.remote.RemoteDataSource
import com.app.main.repository.FeedbackViewModel
import com.obvovel.xcvzxvare.reqrwerw.LoginViewModel
import com.obvovel.xcvzxvare.reqrwerw.TranslationViewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val repositoryModule: Module = module(createdAtStart = false, override = false) {
    // A factory builds a new instance on every lookup, so callers never share a view model.
    factory { FeedbackViewModel(get()) }
    factory { LoginViewModel(get()) }
    factory { TranslationViewModel(get()) }
}

val dataSourceModule: Module = module(createdAtStart = false, override = false) {
    // Each single is created once, on first request since createdAtStart is false, then reused for
    // every dependent.
    single { RemoteDataSource() }
    single { FeedbackDataSource(get()) }
    single { LoginDataSource(get()) }
    single { TranslationDataSource(get()) }
}

/**
 * Groups both modules so they can be loaded into Koin together.
 */
val appModules = listOf(
    repositoryModule,
    dataSourceModule
)
