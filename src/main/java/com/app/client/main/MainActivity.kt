/*
 * Builds one equal-width tab label per entry of tabs and swaps fragments in main_container by tag
 * "tab" plus index. showTab hides every created tab fragment, then shows the one for index or
 * creates it from its factory on first use; onActivityResult forwards results to every fragment
 * created so far.
 */
package com.app.client.main

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.obmetia.arewrw.vxareere.account.AccountSettingsFragment
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.obmetia.arewrw.vxareere.yuetetrte.HomeBillFragment
import com.obmetia.arewrw.vxareere.mnxnehehs.StatisticsFragment
import com.obmetia.arewrw.vxareere.mxheheses.terejsj.FunctionFragment
import com.solvivel.ui.widget.dialog.CameraTranslateFragment
import com.yl.account.nnjz.R

/**
 * The main screen: the app's pages as tabs, one shown at a time. Each tab's fragment is made on
 * its first tap and then kept (hidden and shown), so it keeps its state and its requests.
 */
class MainActivity : BaseActivity() {

    /**
     * Order matters: the list index is both the label position and the fragment tag suffix.
     */
    private val tabs: List<Pair<String, () -> Fragment>> = listOf(
        "明细" to { HomeBillFragment() },
        "统计" to { StatisticsFragment() },
        "功能" to { FunctionFragment() },
        "拍照翻译" to { CameraTranslateFragment() },
        "我的" to { AccountSettingsFragment() },
    )

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initViews() {
        val bar = findViewById<LinearLayout>(R.id.main_tabs)
        tabs.forEachIndexed { index, (title, _) ->
            bar.addView(TextView(this).apply {
                text = title
                gravity = android.view.Gravity.CENTER
                setTextColor(getColorStateList(R.color.tab_text))
                setOnClickListener { showTab(index) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        if (tabs.isNotEmpty()) showTab(0)
    }

    fun showTab(index: Int) {
        val bar = findViewById<LinearLayout>(R.id.main_tabs)
        // Marks only the tapped label selected, driving the tab_text color state list.
        for (i in 0 until bar.childCount) bar.getChildAt(i).isSelected = i == index
        val transaction = supportFragmentManager.beginTransaction()
        tabFragments().forEach { transaction.hide(it) }
        val shown = supportFragmentManager.findFragmentByTag("tab$index")
        // The factory runs only when no fragment has this tag, so a tab is made once; index must
        // be within tabs.
        if (shown == null) transaction.add(R.id.main_container, tabs[index].second(), "tab$index") else transaction.show(shown)
        // commitNow applies at once, so the next findFragmentByTag already sees the added
        // fragment.
        transaction.commitNow()
    }

    private fun tabFragments() = tabs.indices.mapNotNull { supportFragmentManager.findFragmentByTag("tab$it") }

    /** Results of what the activity started for a tab (the all-files settings page, 1111) go on to the tabs. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        tabFragments().forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
