/*
 * Shows one bundled asset image per pager page, loaded by Glide into the view that the fragment
 * inflates.
 */
package com.tordevik.photostudio.viewphoto

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.tordevik.photostudio.R

/**
 * One page of the pager: shows the asset image named by the "image" argument.
 */
class ImageSlideFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val imageView = inflater.inflate(R.layout.fragment_image_slide, container, false) as ImageView
        // The "image" argument is a file name under assets/images; the !! throws if the fragment
        // was created without arguments.
        Glide.with(this).load(Uri.parse("file:///android_asset/images/" + arguments!!.getString("image"))).into(imageView)
        return imageView
    }
}
