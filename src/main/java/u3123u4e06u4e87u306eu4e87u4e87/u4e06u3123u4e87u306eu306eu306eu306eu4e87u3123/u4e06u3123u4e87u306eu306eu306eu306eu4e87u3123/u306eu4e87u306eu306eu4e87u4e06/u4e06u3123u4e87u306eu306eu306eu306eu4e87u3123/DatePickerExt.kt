package u3123u4e06u4e87u306eu4e87u4e87.u4e06u3123u4e87u306eu306eu306eu306eu4e87u3123.u4e06u3123u4e87u306eu306eu306eu306eu4e87u3123.u306eu4e87u306eu306eu4e87u4e06.u4e06u3123u4e87u306eu306eu306eu306eu4e87u3123

import android.widget.DatePicker

/** Calls [listener] with the view, year, month (0-based) and day whenever the picked date changes. */
fun DatePicker.亇丆のㄣ亇ㄣ(listener: (DatePicker?, Int, Int, Int) -> Unit) =
    setOnDateChangedListener { view, year, month, day -> listener(view, year, month, day) }
