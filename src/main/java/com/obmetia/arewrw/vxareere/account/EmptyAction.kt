/*
 * Provides a single shared callback that does nothing when called.
 */
package com.obmetia.arewrw.vxareere.account

object EmptyAction : () -> Unit {
    /**
     * Empty body, so invoking it has no effect and returns Unit.
     */
    override fun invoke() {

    }
}
