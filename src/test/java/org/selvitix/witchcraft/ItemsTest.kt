/*
 * Drives the catalogue, item and favourites screens. A row tap must open ItemActivity with the
 * row's _id and show that row's name and text. Ticking one item's box must put it alone on the
 * favourites list, and unticking it must empty that list after a pause and resume. Search is
 * checked by typing into the toolbar's SearchView.
 */
package org.selvitix.witchcraft

import android.content.Intent
import android.widget.*
import androidx.appcompat.widget.Toolbar
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ItemsTest {

    @Before
    fun setUp() = resetDb()

    private fun openItem(intent: Intent) = Robolectric.buildActivity(ItemActivity::class.java, intent).setup().get()

    private fun favMark(id: Int) = openItem(Intent().putExtra("_id", id)).findViewById<CheckBox>(R.id.fav_cb)

    @Test
    fun tappedRowOpensItsItem() {
        val main = launchMain()
        shadowOf(main.findViewById<ListView>(R.id.list_view)).performItemClick(1)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(ItemActivity::class.java.name, intent.component!!.className)
        // The extra carries the row's _id, which is 2 for the second row at position 1.
        assertEquals(2, intent.getIntExtra("_id", 0))

        val item = openItem(intent)
        val name = item.findViewById<TextView>(R.id.name_tv)
        // Index 1 in the asset's row order is that same second row.
        assertEquals(assetColumn("name_en")[1], name.text.toString())
        assertEquals("name", name.transitionName)
        assertEquals(assetColumn("text_en")[1], item.findViewById<TextView>(R.id.text_tv).text.toString())
    }

    @Test
    fun favouritesFollowTheItemsMark() {
        val main = launchMain()
        // performIdentifierAction runs the item's action without opening the menu.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_fav, 0)
        assertEquals(FavActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val mark = favMark(3)
        assertFalse(mark.isChecked)
        mark.performClick()
        // A fresh ItemActivity reads the flag back from Db, which proves the click wrote it.
        assertTrue(favMark(3).isChecked)

        val favs = Robolectric.buildActivity(FavActivity::class.java).setup()
        val list = favs.get().findViewById<ListView>(R.id.fav_list)
        assertEquals(listOf(assetColumn("name_en")[2]), list.shownNames())
        shadowOf(list).performItemClick(0)
        // The started intent carries the row's _id, so position 0 gives 3.
        assertEquals(3, shadowOf(favs.get()).nextStartedActivity.getIntExtra("_id", 0))

        mark.performClick()
        // The mark is cleared in the first ItemActivity, and the list sees the change only after
        // the resume runs its query again.
        favs.pause().resume()
        assertEquals(0, list.adapter.count)
    }

    @Test
    fun searchNarrowsTheListByName() {
        val main = launchMain()
        val search = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        val list = main.findViewById<ListView>(R.id.list_view)
        search.setQuery("ros", false)
        // Lower-case "ros" must find "Rosemary", so the filter is expected to ignore case; this
        // query is not submitted, so only the text change drives it.
        assertEquals(listOf("Rosemary"), list.shownNames())
        search.setQuery("John's", true)
        assertEquals(listOf("St John's wort"), list.shownNames())
    }
}
