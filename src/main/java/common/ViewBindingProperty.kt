package common

import androidx.fragment.app.Fragment
import com.melrario.authenticator.app.help.AutoClearedProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment's view binding held until the fragment is destroyed (AutoClearedProperty), as the
 * newer screens declare it.
 */
class ViewBindingProperty<T : Any>(fragment: Fragment) : ReadWriteProperty<Fragment, T> {

    private val holder = AutoClearedProperty<T>(fragment)

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T = holder.getValue(thisRef, property)

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) = holder.setValue(thisRef, property, value)
}

/** `var binding by viewBinding<T>()`: set in onCreateView, cleared when the fragment is destroyed. */
fun <T : Any> Fragment.viewBinding(): ViewBindingProperty<T> = ViewBindingProperty(this)
