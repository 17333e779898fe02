/*
 * Robolectric calls these three hooks around every test; only afterTest does anything. Stopping
 * Koin lets the next test's App start it again, since a second startKoin would otherwise fail as
 * already started.
 */
package com.iuiweyte.mxnshhs.ieuehsjjhs

import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * The app under Robolectric: each test makes a new App in the same process, so the Koin container
 * the last one started is stopped after each test.
 */
class TestApp : App(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {}
    override fun prepareTest(test: Any) {}
    override fun afterTest(method: Method) {
        stopKoin()
    }
}
