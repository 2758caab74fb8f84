/*
 * Checks the full-screen photo screen that a grid tap opens: paging through every bundled image,
 * setting the page on screen as wallpaper, sharing it as a PNG through a content URI, and doing
 * neither when the image fails to load or the share file cannot be written. Most tests enter
 * through openPhoto, which taps a real grid cell and builds ViewPhotoActivity from the intent that
 * tap started. Background work is awaited either with idleUntil or with finishTasks, and each
 * image is identified by the colour of its centre pixel.
 */
package com.tordevik.photostudio

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.os.Looper
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.tordevik.photostudio.photolist.MainActivity
import com.tordevik.photostudio.utils.Utils
import com.tordevik.photostudio.viewphoto.ViewPhotoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ViewPhotoActivityTest {

    @Test
    fun tapInGridOpensThatImageInPagerOfAll() {
        val activity = openPhoto("green_square.png")
        val pager = activity.findViewById<ViewPager>(R.id.mPager)
        val images = activity.intent.getStringArrayListExtra("images")!!
        // The pager must open on the tapped image, not on page 0.
        assertEquals("green_square.png", images[pager.currentItem])
        assertEquals(Color.rgb(56, 142, 60), centreColour(page(pager, pager.currentItem)))

        // One page for each image name passed in the intent.
        assertEquals(images.size, pager.adapter!!.count)
        for (position in images.indices) {
            // Making each page current first lets the pager create it, so page() finds a fragment
            // that has a view to check.
            pager.currentItem = position
            val page = page(pager, position)
            assertEquals(images[position], page.arguments!!.getString("image"))
            idleUntil { (page.view as ImageView).drawable != null }
        }
        assertEquals(Color.rgb(211, 47, 47), centreColour(page(pager, images.indexOf("red_circle.png"))))

        // The action bar's up button must finish the screen.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun setAsWallpaperUsesThePageOnScreen() {
        val activity = openPhoto("green_square.png")
        val pager = activity.findViewById<ViewPager>(R.id.mPager)
        // Moves off the tapped page, so the wallpaper has to come from the current page rather
        // than from the starting position.
        pager.currentItem = activity.intent.getStringArrayListExtra("images")!!.indexOf("red_circle.png")
        shadowOf(activity).clickMenuItem(R.id.menu_item_set_as_wallpaper)

        val wallpaper = shadowOf(WallpaperManager.getInstance(activity))
        // The wallpaper is set asynchronously, so wait until the shadow holds a bitmap.
        idleUntil { wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        assertEquals(Color.rgb(211, 47, 47), centre(wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM)))
        assertEquals("Image set to Wallpaper.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun imageThatFailsToLoadIsNeitherSetAsWallpaperNorShared() {
        val app = RuntimeEnvironment.getApplication()
        // A missing asset must make generateBitmapFromImage return null rather than throw; get
        // gives up after 5 s.
        val load = FutureTask { Utils().generateBitmapFromImage(app, "missing.png") }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(load)
        assertNull(load.get(5, TimeUnit.SECONDS))

        val intent = Intent(app, ViewPhotoActivity::class.java).putStringArrayListExtra("images", arrayListOf("missing.png"))
        val activity = Robolectric.buildActivity(ViewPhotoActivity::class.java, intent).setup().get()
        shadowOf(activity).clickMenuItem(R.id.menu_item_set_as_wallpaper)
        // Both menu actions must stop at the null bitmap: no wallpaper, no toast and, below, no
        // chooser.
        finishTasks()
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertNull(ShadowToast.getLatestToast())

        shadowOf(activity).clickMenuItem(R.id.menu_item_share_image)
        finishTasks()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun shareImageOpensNoChooserWhenTheFileCannotBeWritten() {
        val activity = openPhoto("blue_triangle.png")
        val pictures = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        // Replacing the pictures folder with a plain file of the same name makes any write into it
        // fail.
        assertTrue(pictures.delete() && pictures.createNewFile())
        shadowOf(activity).clickMenuItem(R.id.menu_item_share_image)
        finishTasks()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun shareImageOffersPngOfThePageOnScreen() {
        val activity = openPhoto("blue_triangle.png")
        shadowOf(activity).clickMenuItem(R.id.menu_item_share_image)

        // The chooser starts only after the PNG has been written, so wait for it.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share Image", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/*", share.type)
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream is a content URI under this provider authority, and the read-grant flag
        // checked above lets the receiving app open it.
        assertEquals("com.paramtech.home.designs.layouts.provider", uri.authority)
        // Reading the shared file back through the content resolver proves it decodes to the
        // on-screen image.
        assertEquals(Color.rgb(25, 118, 210), centre(activity.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }))
    }

    private fun page(pager: ViewPager, position: Int) = pager.adapter!!.instantiateItem(pager, position) as Fragment

    private fun centreColour(page: Fragment): Int {
        // The image loads asynchronously, so the view has no drawable at first.
        idleUntil { (page.view as ImageView).drawable != null }
        // The cast fails unless Glide set a BitmapDrawable, which it does for a decoded PNG.
        return centre(((page.view as ImageView).drawable as BitmapDrawable).bitmap)
    }

    /** Waits for the AsyncTasks already started, then runs their onPostExecute on the main looper. */
    private fun finishTasks() {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task completes only
        // after every task queued before it has finished.
        val done = FutureTask<Unit> {}
        AsyncTask.SERIAL_EXECUTOR.execute(done)
        done.get(5, TimeUnit.SECONDS)
        // AsyncTask posts onPostExecute to the main looper, so idling delivers the results.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Integer division picks the centre: for a 5×4 bitmap it reads pixel (2, 2).
     */
    private fun centre(bitmap: Bitmap?) = bitmap!!.getPixel(bitmap.width / 2, bitmap.height / 2)
}

/** Taps the grid cell of the bundled image [name] and opens the photo screen that the tap starts. */
fun openPhoto(name: String): ViewPhotoActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val grid = main.findViewById<RecyclerView>(R.id.recyclerView)
    // Uses the same asset listing as the grid, so the index of name is its adapter position; a
    // missing name gives -1, and the wait below then fails.
    val position = Utils().getAllAssetsImages(main.assets, "images").indexOf(name)
    // The cell may not be laid out yet, so wait until its view holder exists.
    idleUntil { grid.findViewHolderForAdapterPosition(position) != null }
    grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    val intent = shadowOf(main).nextStartedActivity
    assertEquals(ViewPhotoActivity::class.java.name, intent.component!!.className)
    // The tapped position travels as the "position" extra, and -1 marks it as absent.
    assertEquals(position, intent.getIntExtra("position", -1))
    return Robolectric.buildActivity(ViewPhotoActivity::class.java, intent).setup().get()
}
