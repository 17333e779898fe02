package app.common.view.ext.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Runs [block] in a coroutine on the main thread on each click of the view. */
fun View.onSuspendClick(block: suspend CoroutineScope.(View) -> Unit) =
    setOnClickListener { v -> CoroutineScope(Dispatchers.Main).launch { block(v) } }
