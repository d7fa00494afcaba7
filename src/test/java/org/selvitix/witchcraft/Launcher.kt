/*
 * Draws the launched main window into an ARGB bitmap as large as its decor view and writes that
 * bitmap out as a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package org.selvitix.witchcraft

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (mvn -q test -Dtest=Launcher), not a test: Robolectric creates App from the manifest
 * and starts MainActivity, the launcher activity; its window is saved to target/launch.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    @Test
    fun start() {
        val window = launchMain().window.decorView
        // A decor view that has not been laid out has a width or height of 0, which createBitmap
        // rejects.
        val picture = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(picture))
        File("target/launch.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
