package org.selvitix.witchcraft.utils

import android.widget.ImageView

fun ImageView.loadUrl(url: String) {}

fun ImageView.loadUrlAndFill(url: String) {}
