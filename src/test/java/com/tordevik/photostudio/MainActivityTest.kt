/*
 * Drives the photo grid screen under Robolectric: the launch entry point, the toolbar title, the
 * three-column grid of bundled images, the share and rate menu items, and the rate prompt. Tests
 * build the activity with setup() and then idle the main looper, directly or through idleUntil, so
 * that posted work such as Glide loads has run before the asserts. The share test reads appcompat
 * internals and the prompt test resets the AppRate singleton, both by reflection, so both depend
 * on those libraries' private layout.
 */
package com.tordevik.photostudio

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.widget.ShareActionProvider
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordevik.photostudio.photolist.MainActivity
import com.vorlonsoft.android.rate.AppRate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launchShowsTitledToolbarAndGridOfBundledImages() {
        val app = RuntimeEnvironment.getApplication()
        // Resolved from the manifest, so this checks that MainActivity is the app's launcher
        // entry.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        // setup() takes the activity through create, start, resume and visible.
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertEquals("Photo Studio", activity.findViewById<Toolbar>(R.id.toolbar).title)
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        // The framework's own assets/images are listed too, so the count is at least the three bundled.
        assertTrue(grid.adapter!!.itemCount >= 3)

        // Passes once the first cell exists and Glide has set its drawable, or fails after about 5
        // s.
        idleUntil { grid.childCount > 0 && (grid.getChildAt(0) as ImageView).drawable != null }
    }

    @Test
    fun shareAppHandsTheStoreLinkToTheShareProvider() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs posted main-looper work before the toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idle()
        val item = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_item_share)
        assertTrue(MenuItemCompat.getActionProvider(item) is ShareActionProvider)

        // The provider keeps its intent in appcompat's package-private ActivityChooserModel.
        val modelClass = Class.forName("androidx.appcompat.widget.ActivityChooserModel")
        // A static get keyed by the history file name; with the provider's default name it yields
        // the model that holds the share intent.
        val model = modelClass.getMethod("get", Context::class.java, String::class.java)
                .apply { isAccessible = true }.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME)
        val share = modelClass.getMethod("getIntent").apply { isAccessible = true }.invoke(model) as Intent
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals("Download Photo Studio", share.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("https://play.google.com/store/apps/details?id=com.tordevik.photostudio", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun rateAppOpensTheStoreLinkOnlyWhereAnAppTakesIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // No installed app resolves the store intent yet, so this tap must start nothing.
        shadowOf(activity).clickMenuItem(R.id.menu_item_rate)
        assertNull(shadowOf(activity).nextStartedActivity)

        val store = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.tordevik.photostudio"))
        val storeApp = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "store.Main" } }
        // Registers a fake app for the store VIEW intent, so the second tap finds a handler and
        // starts it.
        shadowOf(activity.packageManager).addResolveInfoForIntent(store, storeApp)
        shadowOf(activity).clickMenuItem(R.id.menu_item_rate)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(store.data, started.data)
    }

    @Test
    fun ratePromptShowsOnTheThirdLaunch() {
        // AppRate keeps one instance across tests; start from a fresh one so that launches count from one.
        AppRate::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        for (launch in 1..3) {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            // Launches 1 and 2 must show no dialog and launch 3 must show one; "?.isShowing ==
            // true" counts no dialog at all as not showing.
            assertEquals(launch == 3, ShadowDialog.getLatestDialog()?.isShowing == true)
        }
    }
}

/** Idles the main looper, where Glide and the pager post their results, until [done] holds; fails after 5 s. */
fun idleUntil(done: () -> Boolean) {
    // 100 rounds of 50 ms sleeps give the 5 s limit: 100 × 50 ms = 5000 ms, plus the time spent
    // idling.
    for (i in 0 until 100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // The pause lets background threads, such as Glide's decoders, finish and post their
        // results before the next idle.
        Thread.sleep(50)
    }
    // Reached only if done() never held in any round.
    fail("still not done after idling the main looper for 5 s")
}
