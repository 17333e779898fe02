package u3123u4e06u4e87u306eu4e87u4e87.u4e06u3123u4e87u306eu306eu306eu306eu4e87u3123.u4e06u3123u4e87u306eu306eu306eu306eu4e87u3123.u306eu4e87u306eu306eu4e87u4e06.u4e06u3123u4e87u306eu306eu306eu306eu4e87u3123

import android.view.View
import android.widget.CompoundButton

/** Runs [block] on each click of the view. */
fun <T : View> T.亇のㄣ丆(block: (T) -> Unit) = setOnClickListener { @Suppress("UNCHECKED_CAST") block(it as T) }

/** Runs [block] with the button and its new state on each change. */
fun CompoundButton.丆ㄣのの亇(block: (CompoundButton, Boolean) -> Unit) = setOnCheckedChangeListener { b, z -> block(b, z) }
