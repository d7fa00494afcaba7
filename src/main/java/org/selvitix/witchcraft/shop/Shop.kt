/*
 * Routes the single ad_free product through the billing service. The status is read fresh on every
 * call, and a purchase's result goes to the callback given to the latest checkAdFree.
 */
package org.selvitix.witchcraft.shop

import android.app.Activity
import billing.BillingService

/** The ad-free purchase; the billing service alone says whether it is owned. */
object Shop {
    const val AD_FREE = "ad_free"

    /**
     * This is a single slot: a newer checkAdFree replaces it, and before any call a finished
     * purchase reports to no one.
     */
    private var statusCallback: ((Boolean) -> Unit)? = null

    /** What the ads ask: true only while the ad-free product is owned. */
    fun isAdFree(): Boolean = BillingService.isOwned(AD_FREE)

    /** Reports the status now, and again when a purchase ends. */
    fun checkAdFree(callback: (Boolean) -> Unit) {
        statusCallback = callback
        callback(isAdFree())
    }

    fun buyAdFree(activity: Activity) {
        BillingService.purchase(activity, AD_FREE) { owned -> statusCallback?.invoke(owned) }
    }
}
