/*
 * Fetches a JSON list of other apps from the address in the api_apps string resource on a
 * background thread, then shows each app as a tile with a title and a poster that opens the
 * entry's url when tapped. The constructor starts the download itself. Once parsing finishes, the
 * UI-thread block copies items into the adapter's own list, refreshes the view and calls loaded,
 * so loaded is never called if the request or parsing throws. getView reads from items rather than
 * from the ArrayAdapter's list, and the two hold the same entries only after that copy.
 */
package org.selvitix.witchcraft.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.squareup.picasso.Picasso

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.selvitix.witchcraft.R
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

/**
 * ArrayAdapter never inflates the layout id -1, because getView is overridden and inflates
 * apps_item itself.
 */
class AppsAdapter(context: Context, loaded: () -> Unit) : ArrayAdapter<JSONObject>(context, -1) {

    var items: ArrayList<JSONObject> = arrayListOf()

    init {
        doAsync {
            try {
                val url = URL(context.resources.getString(R.string.api_apps))
                with(url.openConnection() as HttpURLConnection) {
                    requestMethod = "GET"
                    doInput = true
                    doOutput = false
                    useCaches = false

                    connectTimeout = 10000

                    connect()
                    Log.d("tag", responseCode.toString())

                    // The connection is closed in finally, so it is released even when reading the
                    // body throws.
                    val response = try {
                        BufferedReader(InputStreamReader(BufferedInputStream(inputStream))).use { it.readText() }
                    } finally {
                        disconnect()
                    }
                    val appsJSON = JSONObject(response).getJSONArray("apps")
                    // Skip the entry that links to this app itself
                    for (i in 0..appsJSON.length() - 1) {
                        if (!appsJSON.getJSONObject(i).getString("url").contains(context.packageName))
                            items.add(appsJSON.getJSONObject(i))
                    }
                    uiThread {
                        it.clear()
                        it.addAll(items)
                        it.notifyDataSetChanged()
                        loaded()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v = if (convertView == null) LayoutInflater.from(parent.context).inflate(R.layout.apps_item, parent, false) else convertView
        val item = items[position]
        v.findViewById<TextView>(R.id.title_tv).text = item.getString("title")
        Picasso.with(context).load(item.getString("poster")).into(v.findViewById<ImageView>(R.id.image_iv))
        v.findViewById<LinearLayout>(R.id.main_l).setOnClickListener {
            // Any failure to log the event or to start the activity, such as no app handling the
            // url, is caught and ignored, so the tap simply does nothing.
            try {
                Answers.getInstance().logCustom(CustomEvent("Переход в похожие приложения"))
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(item.getString("url"))
                context.startActivity(intent)
            }catch (e:Exception){}
        }
        return v
    }
}
