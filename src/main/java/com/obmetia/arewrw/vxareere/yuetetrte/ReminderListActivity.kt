/*
 * Keeps a swipeable list of reminder times saved in ListStore under "timeList". Users add times
 * through a bottom time picker and delete them from a right-swipe menu. The add and delete paths
 * share the `reminders` list and follow the same order: change the list, push it to the adapter,
 * save it, then either post an EventBus event or start TimeAlarmService. An empty-state image and
 * text take the list's place whenever it becomes empty. initData uses addDialog with `!!`, so
 * initView must have built the dialog first.
 */
package com.obmetia.arewrw.vxareere.yuetetrte

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.welbevik.arewex.dfvsaere.TimeAlarmService
import com.obmetia.arewrw.vxareere.ieyuejsh.BaseActivity
import com.norrotra.ueyyeys.nvhbsgdb.ReminderAdapter
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent
import com.uwtyetx.xnhdes.ioeuyes.Reminder
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yl.account.nnjz.R

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

import app.account.dialog.TimePickerDialog
import common.ext.core.tools.checkThenRun
import common.ext.core.tools.loadContainerView
import app.login.wxauth.showToast
import commonlib.tools.util.app.ClickHelper
import common.util.core.tools.DensityUtil
import common.util.core.tools.ListStore
import app.util.core.prefs.SpHelper
import common.ui.core.core.StatusBarHelper

class ReminderListActivity : BaseActivity() {

    /**
     * Created in initView; the add button shows it, and both confirm and cancel dismiss it.
     */
    var addDialog: TimePickerDialog? = null
    /**
     * Holds the result of the latest duplicate scan in onConfirm and is read only right after that
     * scan.
     */
    var duplicateFound: Boolean = false
    var adapter: ReminderAdapter? = null
    /**
     * In-memory copy of the saved list; each add or delete writes it back with
     * ListStore.setDataList("timeList", ...) so screen and storage match.
     */
    var reminders: ArrayList<Reminder> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_reminder_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpHelper.put("isFirst", true)
        StatusBarHelper.setupTitleBar(this, findViewById<ConstraintLayout>(R.id.rl_top))
        addDialog = TimePickerDialog(this)
        // Puts the picker at the bottom of the screen.
        addDialog!!.window!!.setGravity(Gravity.BOTTOM)
        val clockContainer = findViewById<FrameLayout>(R.id.fl_clock_container)
        loadContainerView(this, clockContainer)
    }

    override fun initData() {
        adapter = ReminderAdapter()
        // The cast expects ListStore to hand back an ArrayList; any other List type throws
        // ClassCastException here.
        reminders = ListStore.getDataList<Reminder>(
            "timeList"
        ) as ArrayList<Reminder>
        // With no saved reminders the placeholder replaces the list; otherwise the layout's own
        // visibility is left as is.
        if (reminders.isEmpty()) {
            findViewById<ImageView>(R.id.iv_center).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_text).visibility = View.VISIBLE
            findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility = View.GONE
        }
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setLayoutManager(
            linearLayoutManager
        )
        findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setSwipeMenuCreator(object :
            SwipeMenuCreator {
            override fun onCreateMenu(
                swipeLeftMenu: SwipeMenu?,
                swipeRightMenu: SwipeMenu?,
                viewType: Int
            ) {
                // Only the right-side menu gets an item: a delete button 67 dp wide that fills the
                // row height. The left menu stays empty.
                val deleteItem = SwipeMenuItem(this@ReminderListActivity).apply {
                    setBackgroundColor(resources.getColor(R.color.swipe_delete_background))
                    setText("删除")
                    setTextColor(resources.getColor(R.color.tab_line_normal))
                    setWidth(DensityUtil.dp2px(67F))
                    setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                }
                swipeRightMenu!!.addMenuItem(deleteItem)
            }

        })
        findViewById<SwipeRecyclerView>(R.id.rv_month_bill).setOnItemMenuClickListener(object :
            OnItemMenuClickListener {
            override fun onItemClick(menuBridge: SwipeMenuBridge, adapterPosition: Int) {
                // The open swipe menu is closed before its row is removed.
                menuBridge.closeMenu()
                // adapterPosition is used directly as the index into reminders.
                reminders.removeAt(adapterPosition)
                // Deleting the last reminder brings back the empty state. The first add in
                // onConfirm hides it again.
                if (reminders.isEmpty()) {
                    findViewById<ImageView>(R.id.iv_center).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_text).visibility = View.VISIBLE
                    findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility = View.GONE
                }
                adapter!!.setList(reminders)
                ListStore.setDataList(
                    "timeList",
                    reminders
                )
                // Notify the running alarm service, otherwise start it
                if (TimeAlarmService().isServiceRunning(
                        this@ReminderListActivity,
                        "com.welbevik.arewex.dfvsaere.TimeAlarmService"
                    )
                ) {
                    EventBus.getDefault().post(LoginEvent(30))
                } else {
                    startService(
                        Intent(
                            this@ReminderListActivity,
                            TimeAlarmService::class.java
                        )
                    )
                }
            }

        })

        // A header row added above the reminders; tapping it opens NotifyGuideActivity.
        val inflate = LayoutInflater.from(this).inflate(R.layout.layout_notify_header, null)
        findViewById<SwipeRecyclerView>(R.id.rv_month_bill).addHeaderView(inflate)
        inflate.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    NotifyGuideActivity::class.java
                )
            )
        }
        findViewById<SwipeRecyclerView>(R.id.rv_month_bill).adapter = adapter
        adapter!!.setList(reminders)
        addDialog!!.setOnTimeSelectedListener(object : TimePickerDialog.Listener {
            override fun onConfirm(timeText: String) {
                // Example: with saved times "08:00" and "12:00", confirming "12:00" clears the
                // flag on the first pass, matches on the second, shows the toast, sets the flag
                // and breaks, so nothing is added. Confirming "09:00" ends with the flag false and
                // appends the time at the end; the list is not sorted.
                if (reminders.size > 0) {
                    // Skip the time if a reminder for it already exists
                    for (reminder in reminders) {
                        if (TextUtils.equals(reminder.time, timeText)) {
                            showToast("已添加该时间的提醒")
                            duplicateFound = true
                            break
                        }
                        // Reset on each non-matching reminder, so a value left over from an
                        // earlier confirm cannot block this add.
                        duplicateFound = false
                    }
                    if (!duplicateFound) {
                        reminders.add(Reminder(timeText))
                    }
                } else {
                    reminders.add(Reminder(timeText))
                }
                // Saving and notifying the service run even when the time was a duplicate and the
                // list did not change.
                ListStore.setDataList(
                    "timeList",
                    reminders
                )
                // Same step as on delete: post LoginEvent(30) on the default EventBus if the
                // service is running, otherwise start it.
                if (TimeAlarmService().isServiceRunning(
                        this@ReminderListActivity,
                        "com.welbevik.arewex.dfvsaere.TimeAlarmService"
                    )
                ) {
                    EventBus.getDefault().post(LoginEvent(30))
                } else {
                    startService(
                        Intent(
                            this@ReminderListActivity,
                            TimeAlarmService::class.java
                        )
                    )
                }

                // Switches from the empty state back to the list, which matters when the first
                // reminder is added.
                if (reminders.isNotEmpty()) {
                    findViewById<ImageView>(R.id.iv_center).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_text).visibility = View.GONE
                    findViewById<SwipeRecyclerView>(R.id.rv_month_bill).visibility =
                        View.VISIBLE
                }
                adapter!!.setList(reminders)

                // The dialog closes only after the list is saved and the adapter has been
                // refreshed.
                addDialog!!.dismiss()
            }

            override fun onCancel() {
                addDialog!!.dismiss()
            }
        })
        ClickHelper.bindClick(
            findViewById<TextView>(R.id.tv_add),
            object : ClickHelper.Callback {
                override fun onClick() {
                    // The dialog opens only when checkThenRun decides to run this block.
                    checkThenRun(this@ReminderListActivity) {
                        addDialog!!.show()
                    }
                }
            })

        // The back arrow closes the screen.
        findViewById<ImageView>(R.id.iv_back).onClick {
            finish()
        }
    }

}
