/*
 * Main screen that lists every row of the items table, opens an item's detail screen on tap and
 * narrows the list as a search query is typed. The drawer and toolbar menu launch the favourites
 * and apps screens, the store page, sharing, a privacy page and the ad-free purchase. The options
 * menu is kept in a field so that initShop and the Shop.checkAdFree callback can show or hide the
 * ad-free entry once the menu exists. A launch counter in shared preferences decides when the vote
 * dialog appears.
 */
package org.selvitix.witchcraft

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import com.google.android.material.navigation.NavigationView
import kotlinx.android.synthetic.main.activity_main.*
import org.selvitix.witchcraft.adapter.ItemsAdapter
import org.selvitix.witchcraft.dialogs.VoteDialog
import org.selvitix.witchcraft.shop.Shop
import org.selvitix.witchcraft.utils.Db
import org.selvitix.witchcraft.utils.Helper

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Null until onCreateOptionsMenu runs, so initShop and the shop callback use safe calls on it.
     */
    private var menu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        // Links the drawer to the toolbar's navigation button; syncState then sets the button icon
        // to match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(this, drawer_layout!!, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.setDrawerListener(toggle)
        toggle.syncState()
        nav_view.setNavigationItemSelectedListener(this)
        list_view.adapter=(ItemsAdapter(this, Db.query("select * from items")))

        list_view.onItemClickListener= object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var adapter=list_view.adapter as ItemsAdapter
                var c=adapter.cursor
                // the shared cursor points at the last bound row, not the clicked one
                c.moveToPosition(position)
                var intent=Intent(this@MainActivity, ItemActivity::class.java)
                // The row's _id is passed as an Int, so ItemActivity has to read it back as an
                // Int.
                intent.putExtra("_id", c.getInt(c.getColumnIndex("_id")))
                // The tapped row's text_tv view is the shared element under the name "name"; the
                // animation only links the two screens if the started screen marks a view with
                // that same name.
                val options = ActivityOptions.makeSceneTransitionAnimation(this@MainActivity, adapter.getViewByPosition(position, list_view).findViewById<TextView>(R.id.text_tv), "name")
                startActivity(intent,options.toBundle())
            }
        }

        // The counter grows by one on each launch until it passes 3. Starting from 0, the first
        // four launches read 0 to 3 and store 1 to 4, so the fifth launch reads 4 and takes the
        // vote branch. After that the counter is no longer increased.
        var counter=getSharedPreferences(Helper.PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(Helper.PREF_LAUNCH_COUNTER, 0)
        var votedAlready=getSharedPreferences(Helper.PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(Helper.PREF_VOTED, false)

        if(counter>3)
        {
            if (!votedAlready){
                var dialog=VoteDialog()
                dialog.setOnVoteListener(object:VoteDialog.VoteListener{
                    override fun voted() {
                        dialog.dismiss()
                        // go to play market

                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("market://details?id=" + App.context.getString(R.string.package_name))
                        startActivity(intent)
                    }

                    override fun notVoted() {
                        dialog.dismiss()

                    }

                })

                dialog.isCancelable=false
                dialog.show(fragmentManager,"tag")

                // The voted flag is written as soon as the dialog is shown, not when the user
                // answers. Either answer therefore shows the dialog only once.
                getSharedPreferences(Helper.PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(Helper.PREF_VOTED, true).apply()
            }
        }else{
            getSharedPreferences(Helper.PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putInt(Helper.PREF_LAUNCH_COUNTER, counter+1).apply()
            Log.d("tag",(counter+1).toString())

        }


    }
    /**
     * The menu is stored before initShop is called, because initShop finds the ad-free item
     * through the field.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        this.menu=menu


        var myActionMenuItem = menu.findItem( R.id.action_search)

        val searchView = myActionMenuItem.actionView as SearchView
        searchView.setQueryHint(getString(R.string.search_hint))

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Both listeners run the same query: the text goes through Helper.escapeSqlParam and
            // sits between % wildcards in a LIKE on the name column. For example, "ro" matches any
            // name that contains "ro", and empty text matches every row.
            override fun onQueryTextSubmit(query: String): Boolean {

                (list_view.adapter as ItemsAdapter).changeCursor(Db.query("select * from items where ${Db.COL_NAME} like '%${Helper.escapeSqlParam(query)}%'"))
                (list_view.adapter as ItemsAdapter).notifyDataSetChanged()
                // Returning false leaves the SearchView's default handling in place.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {

                (list_view.adapter as ItemsAdapter).changeCursor(Db.query("select * from items where ${Db.COL_NAME} like '%${Helper.escapeSqlParam(newText)}%'"))
                (list_view.adapter as ItemsAdapter).notifyDataSetChanged()
                return false
            }
        })


        initShop()

        return true
    }
    @SuppressLint("RestrictedApi")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.action_fav->{
                startActivity(Intent(this@MainActivity, FavActivity::class.java))
            }
            R.id.action_ads->{
                try {
                    Shop.buyAdFree(this)
                }catch (e:Exception){e.printStackTrace()}
            }
            else->{
                super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    /**
     * The ad-free item is hidden and disabled first and stays that way until the check answers. A
     * true status keeps it hidden, and false shows and enables it. Errors in either step are
     * swallowed.
     */
    private fun initShop(){
        try{
            val adFreeItem = menu?.findItem(R.id.action_ads)
            adFreeItem?.setVisible(false)
            adFreeItem?.setEnabled(false)
        }catch (e:Exception){}

        Shop.checkAdFree { status->
            try {
                if(status)
                {
                    val adFreeItem = menu?.findItem(R.id.action_ads)
                    adFreeItem?.setVisible(false)
                    adFreeItem?.setEnabled(false)

                }else{
                    val adFreeItem = menu?.findItem(R.id.action_ads)
                    adFreeItem?.setVisible(true)
                    adFreeItem?.setEnabled(true)
                }
            }catch (e:Exception){}

        }
    }

    /**
     * Setting the adapter's cursor to null before the activity is destroyed releases the list's
     * result set.
     */
    override fun onDestroy() {
        (list_view.adapter as ItemsAdapter).changeCursor(null)
        super.onDestroy()
    }

    /**
     * Each branch starts its own activity or purchase. Item ids that match no branch only close
     * the drawer.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.nav_fav){
            startActivity(Intent(this@MainActivity, FavActivity::class.java))
        }else if (item.itemId==R.id.nav_vote){
// go to play market

            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=" + App.context.getString(R.string.package_name))
            startActivity(intent)



        }else if(item.itemId==R.id.nav_share){
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            // Shares a plain-text store address built from the package_name string resource.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + App.context.getString(R.string.package_name))
            sendIntent.type = "text/plain"
            startActivity(sendIntent)

        }else if(item.itemId==R.id.nav_site){

            // Opens the privacy page in whichever app handles web links.
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app-vendor.example/api/apps/privacy.html"))
            startActivity(browserIntent)
        }else if(item.itemId==R.id.nav_disable_ads){
            try {
                Shop.buyAdFree(this)
            }catch (e:Exception){e.printStackTrace()}
        }
        else if(item.itemId==R.id.nav_apps){
            startActivity(Intent(this@MainActivity, AppsActivity::class.java))
        }

        drawer_layout.closeDrawer(GravityCompat.START)
        // Returning false means the tapped drawer item is not shown as selected.
        return false
    }
}
