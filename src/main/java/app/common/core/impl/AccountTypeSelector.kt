package app.common.core.impl

import androidx.fragment.app.FragmentActivity
import app.login.wxauth.loadGGIn

/** Opens the book choice after the ad helper's turn. */
fun showAccountTypeSelector(activity: FragmentActivity, block: () -> Unit) = activity.loadGGIn(block)
