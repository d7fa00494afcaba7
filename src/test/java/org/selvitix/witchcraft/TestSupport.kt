/*
 * Shared helpers for the Robolectric tests: clearing Db's cached database, launching MainActivity,
 * driving the paused main looper, and reading the bundled catalogue straight from the assets file.
 */
package org.selvitix.witchcraft

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.selvitix.witchcraft.utils.Db
import java.time.Duration

/** Db keeps its helper, and the language it chose, for the whole process: each test starts anew. */
fun resetDb() {
    // A null target works only because db is a static field; Db's next use then starts without the
    // helper and language it held.
    Db::class.java.getDeclaredField("db").apply { isAccessible = true }.set(null, null)
}

fun launchMain(): MainActivity =
    Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

/** Runs the main looper's tasks that are due once its clock has moved on by millis. */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Runs the main looper forward while other threads work, until done() or the time passes. */
fun idleUntil(millis: Long = 10_000, done: () -> Boolean): Boolean {
    // Each round sleeps 20 ms of real time for other threads and moves the looper clock on by 50
    // ms, so the default 10 000 ms allows about 500 rounds.
    val end = System.currentTimeMillis() + millis
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        idle(50)
    }
    // The condition is checked once more, so one met during the last round still counts.
    return done()
}

/** A column of the bundled catalogue, in row order, read without the app's Db. */
fun assetColumn(column: String): List<String> =
    SQLiteDatabase.openDatabase("src/main/assets/db.sqlite", null, SQLiteDatabase.OPEN_READONLY).use { db ->
        db.rawQuery("select $column from items", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }
    }

/** The names that the list's rows show, bound as the list binds them. */
fun ListView.shownNames(): List<String> =
    (0 until adapter.count).map { adapter.getView(it, null, this).findViewById<TextView>(R.id.text_tv).text.toString() }
