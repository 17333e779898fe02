package app.recycler.core.base.listener.click

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** A tap on a row of a BaseQuickAdapter. */
fun interface ItemClickCallback {
    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}

/** Shows [list] in the adapter. */
fun <T> BaseQuickAdapter<T, *>.ㄣ丆亇ㄣ亇亇亇(list: Collection<T>?) = setList(list)

/** Calls [listener] when a row is tapped. */
fun BaseQuickAdapter<*, *>.ㄣㄣ丆の亇ㄣ丆(listener: ItemClickCallback) =
    setOnItemClickListener { adapter, view, position -> listener.onItemClick(adapter, view, position) }
