/*
 * Tests the rating prompt and the drawer links. MainActivity keeps a launch counter in shared
 * preferences. Launches 1 to 4 only count. The fifth shows a VoteDialog that cannot be cancelled,
 * tagged "tag", and records voted at once, so no later launch asks again. The positive button
 * opens the store page by a market URI, and the negative button only closes the dialog. Each
 * drawer item must start its screen and leave the drawer closed.
 */
package org.selvitix.witchcraft

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.selvitix.witchcraft.dialogs.VoteDialog
import org.selvitix.witchcraft.utils.Helper

@RunWith(RobolectricTestRunner::class)
class PromptAndDrawerTest {

    /**
     * App.context is set because Robolectric created App before the test ran.
     */
    private val prefs get() = App.context.getSharedPreferences(Helper.PREFERENCES_NAME, Context.MODE_PRIVATE)

    @Before
    fun setUp() = resetDb()

    private fun MainActivity.voteDialog() = fragmentManager.findFragmentByTag("tag") as VoteDialog?

    private fun MainActivity.pressVoteButton(button: Int) {
        (voteDialog()!!.dialog as AlertDialog).getButton(button).performClick()
        // Runs the looper so the click's dismissal and any started activity take effect.
        idle()
    }

    @Test
    fun fifthLaunchAsksOnceForAVote() {
        for (launch in 1..4) {
            assertNull(launchMain().voteDialog())
            // Each launchMain adds one, so the stored counter reads 1, 2, 3 and 4 across the loop.
            assertEquals(launch, prefs.getInt(Helper.PREF_LAUNCH_COUNTER, 0))
        }
        val main = launchMain()
        assertFalse(main.voteDialog()!!.isCancelable)
        // voted is stored as soon as the dialog shows, before any button is pressed, so a prompt
        // that is closed is not shown again.
        assertTrue(prefs.getBoolean(Helper.PREF_VOTED, false))

        main.pressVoteButton(BUTTON_POSITIVE)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=org.selvitix.witchcraft", intent.dataString)
        assertNull(main.voteDialog())
        // The sixth launch sees voted and shows no dialog.
        assertNull(launchMain().voteDialog())
    }

    @Test
    fun laterOnlyClosesTheVoteDialog() {
        // Starting from 4, the next launch is the fifth, so the dialog is up at once.
        prefs.edit().putInt(Helper.PREF_LAUNCH_COUNTER, 4).commit()
        val main = launchMain()
        main.pressVoteButton(BUTTON_NEGATIVE)
        assertNull(main.voteDialog())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun drawerLinksStartTheirScreensAndClose() {
        val main = launchMain()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        fun tap(id: Int): Intent {
            drawer.openDrawer(GravityCompat.START, false)
            main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
            // The closing slide moves only while the clock runs and the drawer scrolls, as frames do
            repeat(2) {
                idle(500)
                drawer.computeScroll()
            }
            assertFalse(drawer.isDrawerOpen(GravityCompat.START))
            // Robolectric hands out started intents in order, one per call, so each tap reads its
            // own.
            return shadowOf(main).nextStartedActivity
        }
        val share = tap(R.id.nav_share)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals("https://play.google.com/store/apps/details?id=org.selvitix.witchcraft", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("https://app-vendor.example/api/apps/privacy.html", tap(R.id.nav_site).dataString)
        assertEquals(AppsActivity::class.java.name, tap(R.id.nav_apps).component!!.className)
    }
}
