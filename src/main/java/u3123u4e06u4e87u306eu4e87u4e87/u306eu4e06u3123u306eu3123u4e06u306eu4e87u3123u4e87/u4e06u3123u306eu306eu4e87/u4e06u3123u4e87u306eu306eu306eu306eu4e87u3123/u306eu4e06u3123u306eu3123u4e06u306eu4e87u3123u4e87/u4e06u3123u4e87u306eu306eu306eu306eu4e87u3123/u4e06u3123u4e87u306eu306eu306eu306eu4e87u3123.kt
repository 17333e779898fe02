package u3123u4e06u4e87u306eu4e87u4e87.u306eu4e06u3123u306eu3123u4e06u306eu4e87u3123u4e87.u4e06u3123u306eu306eu4e87.u4e06u3123u4e87u306eu306eu306eu306eu4e87u3123.u306eu4e06u3123u306eu3123u4e06u306eu4e87u3123u4e87.u4e06u3123u4e87u306eu306eu306eu306eu4e87u3123

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import extlib.viewmodel.ext.owner.lifecycle.android.ViewModelHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

object u4e06u3123u4e87u306eu306eu306eu306eu4e87u3123 {

    /** The activity's view model of the given class, made by Koin. */
    fun <T : ViewModel> 丆ㄣのの亇(owner: ComponentActivity, clazz: KClass<T>, qualifier: Qualifier?, parameters: (() -> ParametersHolder)?): T =
        ViewModelHelper.create(owner, clazz, qualifier, parameters)
}
