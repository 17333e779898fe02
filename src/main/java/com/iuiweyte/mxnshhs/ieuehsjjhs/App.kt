package com.iuiweyte.mxnshhs.ieuehsjjhs

import android.app.Application
import android.content.Context

/**
 * The Application. Other files reach it as App, BaseApp and AppHost.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun getAppContext(): Context = this

    /**
     * Starts what must wait for the user's privacy consent (called by the splash when the user
     * agrees).
     */
    fun refresh() {
    }

    companion object {
        lateinit var instance: App

        @JvmStatic
        fun getContext(): Context = instance

        @JvmStatic
        fun currentContext(): Context = instance
    }
}
