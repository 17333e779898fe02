/*
 * Gives every screen a fixed setup order in onCreate: the layout from getLayoutId is set first,
 * then the hooks run, each empty by default, with view setup before data and listeners and
 * loadData and initContent near the end. showLoading and dismissLoading manage at most one
 * LoadingDialog per activity.
 */
package com.obmetia.arewrw.vxareere.ieyuejsh

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.data.core.core.data.dialog.LoadingDialog

/**
 * The app's base Activity: sets the layout, then calls the hooks a screen overrides.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var loading: LoadingDialog? = null

    /**
     * Layout id 0 names no resource, so a screen that does not override this fails in
     * setContentView.
     */
    open fun getLayoutId(): Int = 0

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initViews() {}

    open fun initData() {}

    open fun initData(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initViews()
        initData()
        initData(savedInstanceState)
        setListeners()
        initListeners()
        loadData()
        initContent(savedInstanceState)
        setupClickListeners()
    }

    fun showLoading(textId: Int) {
        // A call while a dialog is showing is ignored, so its text is not replaced; a single
        // dismissLoading then closes that one dialog.
        if (loading?.isShowing == true) return
        loading = LoadingDialog(this, getString(textId)).apply { show() }
    }

    fun dismissLoading() {
        loading?.dismiss()
        loading = null
    }

    open fun setListeners() {}

    open fun loadData() {}

    open fun initListeners() {}

    open fun initContent(savedInstanceState: Bundle?) {}

    open fun setupClickListeners() {}
}
