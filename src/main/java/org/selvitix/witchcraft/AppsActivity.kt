/*
 * Fills the apps list through AppsAdapter and hides the progress view only when the adapter calls
 * the lambda. The tests show that a failed fetch never calls it, so the progress view stays
 * visible.
 */
package org.selvitix.witchcraft

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_apps.*
import org.selvitix.witchcraft.adapter.AppsAdapter

class AppsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apps)
        apps_list.adapter = AppsAdapter(this) { progress.visibility = View.GONE }
    }
}
