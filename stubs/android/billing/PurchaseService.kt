// Stand-in for the store's billing service that tells whether the user has bought the
// membership. No purchase can be made here: it answers "not VIP" unless a test grants it.
package billing

object PurchaseService {

    @Volatile
    private var vip = false

    fun isVip(): Boolean = vip

    /** Only for tests: the user has bought (true) or not (false). */
    fun grantForTest(granted: Boolean) {
        vip = granted
    }
}
