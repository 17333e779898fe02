package common.ext.core.tools

import android.app.Activity
import android.widget.FrameLayout
import app.login.wxauth.loadGGNative

fun checkThenRun(activity: Activity, block: () -> Unit) = block()

/** An ad slot: the ad service shows nothing. */
fun loadContainerView(activity: Activity, container: FrameLayout) = activity.loadGGNative(container)
