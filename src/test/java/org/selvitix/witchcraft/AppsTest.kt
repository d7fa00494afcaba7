/*
 * Robolectric tests of the apps screen. One test serves the list from a local Python HTTP server
 * on port 8765, then checks the row titles and the store link that a tap opens. One runs with no
 * server and expects an empty list with the progress view still showing. One loads a local PNG
 * through the loadUrl and loadUrlAndFill ImageView helpers. Fetching and image loading finish on
 * other threads, so each wait goes through idleUntil, which drives the main looper while it polls.
 */
package org.selvitix.witchcraft

import android.content.Intent
import android.view.View
import android.widget.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.selvitix.witchcraft.utils.loadUrl
import org.selvitix.witchcraft.utils.loadUrlAndFill
import java.io.File
import java.net.Socket

@RunWith(RobolectricTestRunner::class)
class AppsTest {

    private fun openApps() = Robolectric.buildActivity(AppsActivity::class.java).setup().get()

    @Test
    fun listsTheServedAppsButThisOne() {
        // The stand-in apps server, where stubs/apps-server/res points api_apps
        val server = ProcessBuilder("python3", "-m", "http.server", "8765", "-b", "127.0.0.1", "-d", "stubs/apps-server")
            .redirectOutput(File("target/apps-server.log")).redirectErrorStream(true).start()
        try {
            // Waits until the server accepts connections, so the activity does not fetch before
            // the server listens.
            assertTrue(idleUntil { runCatching { Socket("127.0.0.1", 8765).close() }.isSuccess })
            val apps = openApps()
            assertTrue(idleUntil { apps.findViewById<View>(R.id.progress).visibility == View.GONE })

            val list = apps.findViewById<ListView>(R.id.apps_list)
            // Calling getView with a null convertView builds each row afresh, bound the way the
            // list would bind it.
            val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
            assertEquals(listOf("Runes", "Moon calendar"), rows.map { it.findViewById<TextView>(R.id.title_tv).text.toString() })
            rows[0].findViewById<LinearLayout>(R.id.main_l).performClick()
            val intent = shadowOf(apps).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("https://play.google.com/store/apps/details?id=org.selvitix.runes", intent.dataString)
        } finally {
            // Stopping the server and waiting for it to exit frees port 8765 even when an
            // assertion has failed.
            server.destroy()
            server.waitFor()
        }
    }

    @Test
    fun failedFetchLeavesTheListEmpty() {
        val apps = openApps()
        // A condition that is never true runs the looper for the whole 1000 ms, which gives the
        // failed fetch time to end.
        idleUntil(1000) { false }
        assertEquals(0, apps.findViewById<ListView>(R.id.apps_list).adapter.count)
        assertEquals(View.VISIBLE, apps.findViewById<View>(R.id.progress).visibility)
    }

    @Test
    fun imageHelpersLoadTheImageIntoTheView() {
        val poster = File("stubs/apps-server/posters/blue.png").toURI().toString()
        val view = ImageView(openApps())
        view.loadUrl(poster)
        assertTrue(idleUntil { view.drawable != null })
        // loadUrl is expected to keep the image's own width, while loadUrlAndFill below must scale
        // the image to the view's size.
        assertEquals(64, view.drawable.intrinsicWidth)

        // layout gives the view, which has no parent, a size of 32 by 16, and the filled image
        // must match it.
        val filled = ImageView(view.context).apply { layout(0, 0, 32, 16) }
        filled.loadUrlAndFill(poster)
        assertTrue(idleUntil { filled.drawable != null })
        assertEquals(listOf(32, 16), listOf(filled.drawable.intrinsicWidth, filled.drawable.intrinsicHeight))
    }
}
