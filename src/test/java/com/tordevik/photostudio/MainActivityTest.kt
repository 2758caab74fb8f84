package com.tordevik.photostudio

import android.os.Looper
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tordevik.photostudio.photolist.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launchShowsTitledToolbarAndGridOfBundledImages() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertEquals("Photo Studio", activity.findViewById<Toolbar>(R.id.toolbar).title)
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        // The framework's own assets/images are listed too, so the count is at least the three bundled.
        assertTrue(grid.adapter!!.itemCount >= 3)

        idleUntil { grid.childCount > 0 && (grid.getChildAt(0) as ImageView).drawable != null }
        assertNotNull((grid.getChildAt(0) as ImageView).drawable)
    }
}

/** Idles the main looper, where Glide and the pager post their results, until [done] holds. */
fun idleUntil(done: () -> Boolean) {
    for (i in 0 until 100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
}
