// Stand-in for the app store's billing service, which can't be had here. It answers unpaid:
// nothing is owned and every purchase ends unbought. Only a test's own call to setOwned makes a
// product owned.
package billing

import android.app.Activity
import android.util.Log

object BillingService {
    private val owned = HashSet<String>()

    fun isOwned(productId: String) = productId in owned

    /** Runs the purchase of productId and reports on the main thread whether it is owned after. */
    fun purchase(activity: Activity, productId: String, result: (Boolean) -> Unit) {
        Log.i("BillingService", "purchase of $productId ended unbought")
        activity.runOnUiThread { result(isOwned(productId)) }
    }

    fun setOwned(productId: String, isOwned: Boolean) {
        if (isOwned) owned.add(productId) else owned.remove(productId)
    }
}
