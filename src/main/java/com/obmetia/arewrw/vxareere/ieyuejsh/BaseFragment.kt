/*
 * Gives every page a fixed setup path. onCreateView inflates getLayoutId without attaching it, and
 * onViewCreated then runs the view, data, listener and chart hooks and finally
 * onPlaceholderLoaded, all empty by default. onDestroyView calls clearViewCache so a page can drop
 * the views it holds while the fragment itself lives on. Loading works as in BaseActivity, with
 * one dialog per fragment.
 */
package com.obmetia.arewrw.vxareere.ieyuejsh

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.data.core.core.data.dialog.LoadingDialog

/**
 * The app's base Fragment: inflates the layout, then calls the hooks a page overrides.
 */
abstract class BaseFragment : Fragment() {

    private var loading: LoadingDialog? = null

    abstract fun getLayoutId(): Int

    open fun initView() {}

    open fun bindViews() {}

    open fun initData() {}

    open fun setListeners() {}

    open fun setupChartListeners() {}

    open fun onPlaceholderLoaded() {}

    /** A view of this page by id. */
    open fun findView(id: Int): View? = view?.findViewById(id)

    /** Forgets the views a page keeps; called when its view goes. */
    open fun clearViewCache() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        bindViews()
        initData()
        setListeners()
        setupChartListeners()
        onPlaceholderLoaded()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun showLoading(textId: Int) {
        if (loading?.isShowing == true) return
        // requireContext throws when the fragment is not attached, so this must be called only
        // while it is attached.
        loading = LoadingDialog(requireContext(), getString(textId)).apply { show() }
    }

    fun dismissLoading() {
        loading?.dismiss()
        loading = null
    }
}
