/*
 * Loads an asset image into a bitmap on a background thread, writes it as a PNG in the app's
 * external pictures directory and turns that file into a FileProvider content URI. onPostExecute
 * then runs on the main thread and offers the URI through a share chooser. The activity is held by
 * both a weak and a strong reference, and only the weak one is checked before sharing.
 */
package com.tordevik.photostudio.utils

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment

import androidx.core.content.FileProvider

import com.tordevik.photostudio.viewphoto.ViewPhotoActivity

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference

class ShareImageTask(context: ViewPhotoActivity, private val image: String) : AsyncTask<String, Void, Uri>() {
    private val activityReference: WeakReference<ViewPhotoActivity> = WeakReference(context)
    private val context: ViewPhotoActivity = context

    override fun doInBackground(vararg params: String): Uri? {
        // A failed image load returns null at once, so onPostExecute skips sharing.
        val bitmap = Utils().generateBitmapFromImage(context, image) ?: return null

        var contentUri: Uri? = null
        try {
            // The timestamp gives each share a new file name. Nothing here deletes older files.
            val file = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png")
            val outStream = FileOutputStream(file)

            // Quality 90 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream)
            outStream.close()

            // getUriForFile needs a FileProvider declared for this exact authority, with a path
            // that covers the pictures directory.
            contentUri = FileProvider.getUriForFile(context, "com.paramtech.home.designs.layouts.provider", file)

        } catch (e: IOException) {
            // On IOException, contentUri stays null and no share happens.
            e.printStackTrace()
        }
        return contentUri
    }

    /**
     * Returns without sharing if loading the image or writing the file failed, or the activity is
     * gone or finishing.
     */
    override fun onPostExecute(result: Uri?) {
        val activity = activityReference.get()
        if (activity == null || activity.isFinishing || result == null)
            return

        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_STREAM, result)
        // Lets whichever app the user picks read the content URI without needing storage
        // permission.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        share.type = "image/*"
        context.startActivity(Intent.createChooser(share, "Share Image"))
    }
}
