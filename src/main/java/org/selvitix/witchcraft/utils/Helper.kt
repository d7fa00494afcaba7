package org.selvitix.witchcraft.utils

import android.widget.ImageView
import com.squareup.picasso.Picasso

fun ImageView.loadUrl(url: String) {
    Picasso.with(context).load(url).into(this)
}

fun ImageView.loadUrlAndFill(url: String) {
    Picasso.with(context).load(url).fit().centerCrop().into(this)
}

object Helper {
    const val PREFERENCES_NAME = "witchcraft"
    const val PREF_LAUNCH_COUNTER = "launch_counter"
    const val PREF_VOTED = "voted"

    /** Makes text safe inside a quoted SQL string: each quote is doubled. */
    fun escapeSqlParam(text: String): String = text.replace("'", "''")
}
