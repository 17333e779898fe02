/*
 * Loads a stored list of reminders, registers on the default EventBus, then runs a Timer that
 * compares each reminder's time with the current "HH:mm" and posts a reminder notification on a
 * match. A LoginEvent tagged 30 reloads the list from ListStore. onDestroy cancels the timer and
 * unregisters the subscriber.
 */
package com.welbevik.arewex.dfvsaere

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils

import com.iuiweyte.mxnshhs.ieuehsjjhs.App
import com.uwtyetx.xnhdes.ioeuyes.Reminder
import com.uwtyetx.xnhdes.ioeuyes.LoginEvent

import java.text.ParseException
import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import core.net.base.base.ReminderNotification
import tools.utils.date.date.DateFormats
import common.util.core.tools.ListStore

class TimeAlarmService : Service() {
    val timeChangedAction = "time_changed_action"
    var timer: Timer? = null
    var intent = Intent()
    private var timeList = arrayListOf<Reminder>()





    override fun onCreate() {
        super.onCreate()
        initService()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        EventBus.getDefault().unregister(this)
    }


    fun initService() {
        timer = Timer()
        intent = Intent()
        scheduleAlarms()
        EventBus.getDefault().register(this);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
        when (event.getTag()) {
           30 -> {
               // Replaces the list reference; the timer task reads timeList on every tick, so the
               // next check uses the reloaded list.
               timeList = ListStore.getList("timeList") as java.util.ArrayList<Reminder>
           }
        }
    }

    fun scheduleAlarms() {
        timeList = ListStore.getList("timeList") as java.util.ArrayList<Reminder>
        // Checks once a minute whether a stored reminder time matches the current time. The rate
        // is fixed, so the checks keep their second of the minute instead of drifting later.
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                timeList.forEach {
                    // A reminder with time "08:30" matches any tick between 08:30:00 and 08:30:59;
                    // ticks are 60 s apart, so it usually fires once, and two reminders with the
                    // same time post twice.
                    if (TextUtils.equals(it.time, DateFormats.formatNow("HH:mm"))){
                        sendTimeChangedAction()
                    }
                }
            }
        }, 1000, 1000 * 60)
    }

    fun sendTimeChangedAction() {
        try {
            intent.setAction(timeChangedAction)
            ReminderNotification.post(App.instance)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
    }

    fun getTimeList(): ArrayList<Reminder> {
        return timeList
    }

    fun isServiceRunning(context: Context, serviceClassName: String): Boolean {
        if (TextUtils.isEmpty(serviceClassName)) {
            return false
        }
        val manager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // An empty class name returns false before querying; otherwise up to 1000 running services
        // are compared by class name.
        val services = manager.getRunningServices(1000)
        for (service in services) {
            if (service.service.className == serviceClassName) {
                return true
            }
        }
        return false
    }
    /**
     * Returning null means the service can be started but not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
