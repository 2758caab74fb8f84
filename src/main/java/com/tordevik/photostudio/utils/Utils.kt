/*
 * Two helpers that work on bundled assets. One lists the image file names in an asset folder. The
 * other loads one image from the images asset folder into a Bitmap through Glide, waiting until it
 * is ready. The listing returns bare names, which matches the loader, since the loader adds the
 * images path prefix itself.
 */
package com.tordevik.photostudio.utils

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.net.Uri

import com.bumptech.glide.Glide

import java.io.IOException
import java.util.concurrent.ExecutionException

class Utils {
    fun getAllAssetsImages(assets: AssetManager, path: String): ArrayList<String> {
        val images = ArrayList<String>()
        try {
            // assets.list returns entry names relative to path, not full paths.
            for (imagePath in assets.list(path) as Array<String>) {
                if (imagePath.contains(".jpeg") ||
                        imagePath.contains(".png") ||
                        imagePath.contains(".jpg") ||
                        imagePath.contains(".webp")) {

                    // These four names are dropped even though their extensions match.
                    if (imagePath != "android-logo-mask.png" &&
                            imagePath != "android-logo-shine.png" &&
                            imagePath != "clock64.png" &&
                            imagePath != "clock_font.png") {
                        images.add(imagePath)
                    }
                }
            }
        } catch (ignored: IOException) {
        }

        // If listing throws IOException, this returns whatever was gathered, which may be an empty
        // list.
        return images
    }

    /**
     * Blocks on Glide's future, so it must run off the main thread; returns null when the image
     * fails to load or the wait is interrupted.
     */
    fun generateBitmapFromImage(context: Context, image: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // get() waits until Glide decodes the image, and a load failure arrives as
            // ExecutionException.
            bitmap = Glide.with(context)
                    .asBitmap()
                    .load(Uri.parse("file:///android_asset/images/$image"))
                    .submit()
                    .get()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return bitmap
    }
}
