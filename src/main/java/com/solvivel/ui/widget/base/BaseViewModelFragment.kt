package com.solvivel.ui.widget.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModel
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseFragment

/**
 * A page with a view model, made when first used. Once the view exists it calls initViews, then
 * initObservers, then onEnterPage.
 */
abstract class BaseViewModelFragment<VM : ViewModel> : BaseFragment() {

    val viewModel: VM by lazy { createViewModel() }

    abstract fun createViewModel(): VM

    open fun initViews() {}

    open fun initObservers() {}

    open fun onEnterPage() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initObservers()
        onEnterPage()
    }
}
