package common.util.core.tools

import android.content.res.Resources
import android.view.View
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

/** The swipe-menu calls of the reminder list: item background and text colours, width and height, adding it, and the list's header. */
fun SwipeMenuItem.ののㄣㄣ丆(color: Int): SwipeMenuItem = setBackgroundColor(color)

fun SwipeMenuItem.ㄣㄣ丆亇(color: Int): SwipeMenuItem = setTextColor(color)

fun SwipeMenuItem.ㄣ丆亇の亇亇(width: Int): SwipeMenuItem = setWidth(width)

fun SwipeMenuItem.ㄣ亇丆ㄣの(height: Int): SwipeMenuItem = setHeight(height)

fun SwipeMenu.丆ㄣ亇のののの亇ㄣ(item: SwipeMenuItem) = addMenuItem(item)

fun SwipeRecyclerView.丆ㄣのの亇(header: View) = addHeaderView(header)

object DensityUtil {
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
