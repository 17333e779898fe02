/*
 * Subclasses supply createViewModel; viewModel calls it lazily once, and onCreate calls
 * observeViewModel after super.onCreate, which by default does nothing.
 */
package com.bookkeep.app.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity

/**
 * A screen with a view model, made when first used and observed once the screen is set up.
 */
abstract class BaseVmActivity<VM : ViewModel> : BaseActivity() {

    val viewModel: VM by lazy { createViewModel() }

    abstract fun createViewModel(): VM

    open fun observeViewModel() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeViewModel()
    }
}
