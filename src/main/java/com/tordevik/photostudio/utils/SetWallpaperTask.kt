package com.tordevik.photostudio.utils

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.os.AsyncTask
import android.widget.Toast

import com.tordevik.photostudio.viewphoto.ViewPhotoActivity

import java.lang.ref.WeakReference

/**
 * Loads the named asset image off the main thread, then applies it as the system wallpaper if the
 * activity is still alive.
 */
class SetWallpaperTask(context: ViewPhotoActivity, image: String) : AsyncTask<String, Void, Bitmap>() {
    private val activityReference: WeakReference<ViewPhotoActivity> = WeakReference(context)
    private val image: String = image
    private val context: ViewPhotoActivity = context


    override fun doInBackground(vararg params: String): Bitmap? {
        return Utils().generateBitmapFromImage(context, image)
    }

    override fun onPostExecute(result: Bitmap?) {
        val activity = activityReference.get()
        // Skips the wallpaper change and toast when the image failed to load, or the activity was
        // collected or is closing before the bitmap arrived.
        if (activity == null || activity.isFinishing || result == null)
            return

        val wallpaperManager = WallpaperManager.getInstance(context)
        wallpaperManager.setBitmap(result)
        Toast.makeText(context, "Image set to Wallpaper.", Toast.LENGTH_SHORT).show()
    }
}
