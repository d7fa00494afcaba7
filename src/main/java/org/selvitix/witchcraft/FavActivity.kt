/*
 * Shows the items whose fav column is 1 and opens ItemActivity for a tapped row. Each resume runs
 * a fresh query, and a single ItemsAdapter is kept for the activity's life and takes each new
 * cursor in turn.
 */
package org.selvitix.witchcraft

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_fav.*
import org.selvitix.witchcraft.adapter.ItemsAdapter
import org.selvitix.witchcraft.utils.Db

class FavActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fav)
        // The adapter's item id is the row's _id
        fav_list.setOnItemClickListener { _, _, _, id ->
            startActivity(Intent(this, ItemActivity::class.java).putExtra("_id", id.toInt()))
        }
    }

    // Queried on every resume, so a change made in ItemActivity shows on return
    override fun onResume() {
        super.onResume()
        val c = Db.query("select * from items where fav = 1")
        // The adapter is null only on the first resume; after that, changeCursor swaps in the new
        // cursor and closes the old one.
        val adapter = fav_list.adapter as ItemsAdapter?
        if (adapter == null) fav_list.adapter = ItemsAdapter(this, c) else adapter.changeCursor(c)
    }

    /**
     * Handing null to changeCursor closes the last cursor before the views go.
     */
    override fun onDestroy() {
        (fav_list.adapter as ItemsAdapter?)?.changeCursor(null)
        super.onDestroy()
    }
}
