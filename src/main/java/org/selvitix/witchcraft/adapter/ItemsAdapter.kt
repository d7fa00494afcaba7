/*
 * Binds database rows to list items, showing each row's name and, for some rows, a native banner
 * ad that loads asynchronously. bindView tags the view with the row's _ID before it starts the ad
 * request. Both load callbacks compare that tag with the id they captured, so an ad that arrives
 * after the view was recycled for another row is dropped. Rows not chosen for ads hide the ad
 * container in the else branch. getViewByPosition is a separate helper that returns the on-screen
 * view for a list position, or builds a fresh one.
 */
package org.selvitix.witchcraft.adapter

import android.content.Context
import android.database.Cursor
import android.provider.BaseColumns
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdLoaderConfiguration
import com.yandex.mobile.ads.nativeads.NativeAppInstallAd
import com.yandex.mobile.ads.nativeads.NativeContentAd
import com.yandex.mobile.ads.nativeads.template.NativeBannerView

import org.selvitix.witchcraft.R
import org.selvitix.witchcraft.shop.Shop
import org.selvitix.witchcraft.utils.Db

/**
 * Flags 0 means this adapter neither requeries the cursor automatically nor registers a content
 * observer on it.
 */
class ItemsAdapter(context: Context, c: Cursor) : CursorAdapter(context, c, 0) {

    override fun newView(context: Context, c: Cursor?, parent: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(R.layout.list_item, parent, false)
    }

    override fun bindView(view: View, context: Context, c: Cursor) {
        view.findViewById<TextView>(R.id.text_tv).setText(c.getString(c.getColumnIndex(Db.COL_NAME)))
        val id = c.getInt(c.getColumnIndex(BaseColumns._ID))
        // The row that the view shows now: a late ad lands only if the view was not recycled since
        view.tag = id
        // Every 13th row shows a native ad unless ads were purchased away
        if (id != 0 && id % 13 == 0 && !Shop.isAdFree()) {
            val adLoaderConfiguration = NativeAdLoaderConfiguration.Builder(view.resources.getString(R.string.yandex_native), true)
                    .setImageSizes("large")
                    .build()
            val nativeAdLoader = NativeAdLoader(context, adLoaderConfiguration)
            nativeAdLoader.setOnLoadListener(object : NativeAdLoader.OnLoadListener {
                override fun onContentAdLoaded(nativeContentAd: NativeContentAd) {
                    if (view.tag != id) return
                    view.findViewById<LinearLayout>(R.id.ad_l).setVisibility(View.VISIBLE)
                    view.findViewById<NativeBannerView>(R.id.native_ad).setVisibility(View.VISIBLE)
                    view.findViewById<NativeBannerView>(R.id.native_ad).setAd(nativeContentAd)
                }

                override fun onAppInstallAdLoaded(nativeAppInstallAd: NativeAppInstallAd) {
                    if (view.tag != id) return
                    view.findViewById<LinearLayout>(R.id.ad_l).setVisibility(View.VISIBLE)
                    view.findViewById<NativeBannerView>(R.id.native_ad).setVisibility(View.VISIBLE)
                    view.findViewById<NativeBannerView>(R.id.native_ad).setAd(nativeAppInstallAd)
                }

                // A failed load only logs, so the ad container's visibility stays as it was.
                override fun onAdFailedToLoad(error: AdRequestError) {
                    Log.d("tag", error.description + " " + error.code)
                }
            })
            nativeAdLoader.loadAd(AdRequest.builder().build())
        } else {
            view.findViewById<LinearLayout>(R.id.ad_l).setVisibility(View.GONE)
            view.findViewById<NativeBannerView>(R.id.native_ad).setVisibility(View.GONE)
        }
    }

    /**
     * If the first visible position is 5 and 4 children are attached, positions 5 to 8 are on
     * screen. Pos 7 returns child 2, while pos 10 asks the list's adapter for a new view with
     * nothing to recycle, and that view is not attached to the list.
     */
    fun getViewByPosition(pos: Int, listView: ListView): View {
        val firstListItemPosition = listView.firstVisiblePosition
        val lastListItemPosition = firstListItemPosition + listView.childCount - 1

        return if (pos < firstListItemPosition || pos > lastListItemPosition) {
            listView.adapter.getView(pos, null, listView)
        } else {
            val childIndex = pos - firstListItemPosition
            listView.getChildAt(childIndex)
        }
    }
}
