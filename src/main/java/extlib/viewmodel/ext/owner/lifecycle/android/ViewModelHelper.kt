/*
 * The ViewModelProvider is keyed on the fragment itself, so repeated calls return the same
 * instance until the fragment's store is cleared. Koin's factory builds it only the first time.
 */
package extlib.viewmodel.ext.owner.lifecycle.android

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/**
 * Koin's view model of the given class for a fragment, made without fragment-ktx (which Koin's own
 * Fragment.getViewModel needs and the build does not have).
 */
object ViewModelHelper {

    /**
     * The opt-in is needed to call getViewModelFactory, which Koin marks as internal API that can
     * change between Koin releases.
     */
    @OptIn(KoinInternalApi::class)
    fun <T : ViewModel> Fragment.getViewModel(clazz: KClass<T>, qualifier: Qualifier?, parameters: (() -> ParametersHolder)?): T =
        ViewModelProvider(this, getViewModelFactory({ ViewModelOwner.from(this) }, clazz, qualifier, parameters, null, getKoinScope()))
            .get(clazz.java)
}
