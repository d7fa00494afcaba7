/*
 * Checks how MainActivity follows the ad-free state. Unpaid, the toolbar's ads item shows and only
 * the row with _id 13 shows its ad views; a purchase is logged by the service but stays unbought.
 * Owned, the item and the ads are hidden. BillingService is a process-wide object, so tearDown
 * clears ownership for the next test.
 */
package org.selvitix.witchcraft

import android.view.View
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import billing.BillingService
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.selvitix.witchcraft.shop.Shop

@RunWith(RobolectricTestRunner::class)
class ShopTest {

    @Before
    fun setUp() = resetDb()

    @After
    fun tearDown() = BillingService.setOwned(Shop.AD_FREE, false)

    private fun MainActivity.adsItem() = findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_ads)

    /** Each row that shows an ad view once the ads have answered: its _id, and whether ad_l and native_ad show. */
    private fun MainActivity.rowsShowingAds(): List<Pair<Long, List<Boolean>>> {
        val list = findViewById<ListView>(R.id.list_view)
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
        // Runs the answers that the ad loader posted to the main looper while the rows were being
        // bound.
        idle()
        return rows.indices.map { i ->
            list.adapter.getItemId(i) to listOf(R.id.ad_l, R.id.native_ad).map { rows[i].findViewById<View>(it).visibility == View.VISIBLE }
        }.filter { true in it.second }
    }

    @Test
    fun unpaidShowsTheAdsAndThePurchase() {
        val main = launchMain()
        assertTrue(main.adsItem().isVisible)
        // Of all the rows, only _id 13 shows ads, with both ad_l and native_ad visible.
        assertEquals(listOf(13L to listOf(true, true)), main.rowsShowingAds())

        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_ads, 0)
        idle()
        // The purchase reached the billing service but ended unbought, so the ads item stays.
        assertTrue(ShadowLog.getLogsForTag("BillingService").isNotEmpty())
        assertFalse(Shop.isAdFree())
        assertTrue(main.adsItem().isVisible)
    }

    @Test
    fun lateAdSkipsTheRowThatRecycledItsView() {
        val list = launchMain().findViewById<ListView>(R.id.list_view)
        val row = list.adapter.getView(12, null, list)
        // Row 12, with _id 13, asks for an ad, then its view is rebound to row 0 before the answer
        // runs, as scrolling would do.
        list.adapter.getView(0, row, list)
        idle()
        assertEquals(View.GONE, row.findViewById<View>(R.id.ad_l).visibility)
    }

    @Test
    fun adFreeHidesTheAdsAndThePurchase() {
        // Ownership is set before launch, so the first status check already reads true.
        BillingService.setOwned(Shop.AD_FREE, true)
        val main = launchMain()
        assertFalse(main.adsItem().isVisible)
        assertEquals(emptyList<Any>(), main.rowsShowingAds())
    }
}
