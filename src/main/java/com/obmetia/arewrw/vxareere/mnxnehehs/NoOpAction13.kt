/*
 * Singleton () -> Unit callback whose invoke deliberately does nothing.
 */
package com.obmetia.arewrw.vxareere.mnxnehehs

object NoOpAction13 : () -> Unit {
    override fun invoke() {
        // 空操作
    }
}
