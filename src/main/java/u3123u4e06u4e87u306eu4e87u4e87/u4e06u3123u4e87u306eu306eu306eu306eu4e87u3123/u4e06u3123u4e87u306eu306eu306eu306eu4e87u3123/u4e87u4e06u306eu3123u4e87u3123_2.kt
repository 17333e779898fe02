package u3123u4e06u4e87u306eu4e87u4e87.u4e06u3123u4e87u306eu306eu306eu306eu4e87u3123.u4e06u3123u4e87u306eu306eu306eu306eu4e87u3123

import android.widget.TextView

object u4e87u4e06u306eu3123u4e87u3123_2 {

    /** Marks an option by its text colour. */
    fun 丆ㄣ亇のののの亇ㄣ(view: TextView, color: Int) = view.setTextColor(color)
}
