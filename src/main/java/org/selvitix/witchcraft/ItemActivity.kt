/*
 * Shows one catalogue item chosen by the Int extra _id. The name goes to the title and the name
 * view, the text goes to the text view, and the check box reads and writes the item's favourite
 * flag through Db. With no extra the id is 0, and an id with no matching row leaves both text
 * views unset.
 */
package org.selvitix.witchcraft

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_item.*
import org.selvitix.witchcraft.utils.Db

class ItemActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item)
        val id = intent.getIntExtra("_id", 0)
        Db.query("select * from items where _id = ?", id.toString()).use { c ->
            if (c.moveToNext()) {
                title = c.getString(c.getColumnIndex(Db.COL_NAME))
                name_tv.text = title
                text_tv.text = c.getString(c.getColumnIndex(Db.COL_TEXT))
            }
        }
        // The stored state is set before the listener is attached, so loading it does not call
        // setFav.
        fav_cb.isChecked = Db.isFav(id)
        fav_cb.setOnCheckedChangeListener { _, checked -> Db.setFav(id, checked) }
    }
}
