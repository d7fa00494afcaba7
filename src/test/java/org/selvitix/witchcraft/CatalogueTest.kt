/*
 * Checks that the main list shows every catalogue name in the bundled database's row order:
 * English names by default, and Russian names under the ru qualifier. Each test first clears Db's
 * cached helper, which also holds the language it chose.
 */
package org.selvitix.witchcraft

import android.widget.ListView
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class CatalogueTest {

    @Before
    fun setUp() = resetDb()

    @Test
    fun listsEveryItemByEnglishName() {
        val main = launchMain()
        assertNotNull(main.supportActionBar)
        assertEquals(assetColumn("name_en"), main.findViewById<ListView>(R.id.list_view).shownNames())
    }

    @Test
    @Config(qualifiers = "ru")
    fun listsEveryItemByRussianNameInOtherLanguages() {
        assertEquals(assetColumn("name_ru"), launchMain().findViewById<ListView>(R.id.list_view).shownNames())
    }
}
