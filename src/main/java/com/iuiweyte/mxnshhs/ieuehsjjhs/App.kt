/*
 * Keeps the single Application instance for static access and starts Koin with the app modules
 * when the app is created. getContext reads the lateinit instance, so calling it before onCreate
 * throws, and refresh calls getUserBean so that this work can wait until consent.
 */
package com.iuiweyte.mxnshhs.ieuehsjjhs

import android.app.Application
import android.content.Context
import app.login.wxauth.getUserBean
import app.modules.definitions.factories.appModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/**
 * The Application.
 */
open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        startKoin {
            androidContext(this@App)
            modules(appModules)
        }
    }

    /**
     * Starts what must wait for the user's privacy consent (called by the splash when the user
     * agrees): the session with the app's server.
     */
    fun refresh() {
        getUserBean()
    }

    companion object {
        lateinit var instance: App

        @JvmStatic
        fun getContext(): Context = instance
    }
}
