/*
 * Gives the app one shared handle to a prebuilt SQLite database that ships in assets and is copied
 * into the app's databases folder the first time it is opened. The companion builds one Db lazily,
 * on the first exec or query. At that moment it reads the device language and picks the columns:
 * COL_TEXT and COL_NAME hold the Russian names until then. isFav and setFav read and write the fav
 * flag of an items row by _id.
 */
package org.selvitix.witchcraft.utils

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import org.selvitix.witchcraft.App

class Db(val context: Context) : SQLiteOpenHelper(context, "db.sqlite", null, 1) {

    init {
        // Opening and closing the file at once makes sure the asset copy exists before
        // SQLiteOpenHelper opens it.
        openDataBase().close()
    }

    companion object {
        var locale = "ru"
        var COL_TEXT = "text_ru"
        var COL_NAME = "name_ru"

        private var db: Db? = null
        private fun instance(): Db {
            if (db == null) {
                locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    App.context.resources.configuration.locales.get(0).language
                } else {
                    App.context.resources.configuration.locale.language
                }
                // Only "en" switches columns, so a device language such as "de" reads text_ru and
                // name_ru.
                if (locale == "en") {
                    COL_TEXT = "text_en"
                    COL_NAME = "name_en"
                } else {
                    COL_TEXT = "text_ru"
                    COL_NAME = "name_ru"
                }
                db = Db(App.context)
            }
            return db!!

        }

        fun exec(sql: String) {
            instance().writableDatabase.execSQL(sql)
        }

        fun query(sql: String, vararg args: String): Cursor = instance().readableDatabase.rawQuery(sql, args)
        fun isFav(id: Int): Boolean {
            val cursor = query("select * from items where _id = $id")
            // A missing row, or any fav value other than 1, gives false.
            val fav: Boolean = cursor.moveToNext() && cursor.getInt(cursor.getColumnIndex("fav")) == 1
            cursor.close()
            return fav
        }

        fun setFav(id: Int, addToFav: Boolean) {
            if (addToFav) exec("update items set fav = 1 where _id = $id")
            else exec("update items set fav = 0 where _id = $id")
        }


    }


    override fun onCreate(db: SQLiteDatabase?) {
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    fun openDataBase(): SQLiteDatabase {
        val dbPath = context.getDatabasePath("db.sqlite")
        // An existing file is opened as it is, so the asset is copied only when no file is
        // present.
        if (dbPath.exists())
            return SQLiteDatabase.openDatabase(dbPath.path, null, SQLiteDatabase.CREATE_IF_NECESSARY or SQLiteDatabase.NO_LOCALIZED_COLLATORS)
        try {
            CopyDataBaseFromAsset()
            println("Copying sucess from Assets folder")
        } catch (e: IOException) {
            // The checked IOException is rethrown unchecked, so constructing Db fails.
            throw RuntimeException("Error creating source database", e)
        }
        return SQLiteDatabase.openDatabase(dbPath.path, null, SQLiteDatabase.CREATE_IF_NECESSARY or SQLiteDatabase.NO_LOCALIZED_COLLATORS)
    }

    private fun getDatabasePath(): String {
        return context.applicationInfo.dataDir + "/databases/" + "db.sqlite"
    }

    @Throws(IOException::class)
    fun CopyDataBaseFromAsset() {
        // Opening the asset first makes a missing asset fail before any output file is created.
        context.assets.open("db.sqlite").close()
        val outFileName = getDatabasePath()
        val f = File(context.applicationInfo.dataDir + "/databases/")
        if (f.exists() == false) {
            f.mkdir()
        }
        FileOutputStream(outFileName).use { output ->
            context.assets.open("db.sqlite").use { input ->
                input.copyTo(output)
            }
        }
    }
}
