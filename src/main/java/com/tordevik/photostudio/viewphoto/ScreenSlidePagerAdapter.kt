/*
 * Gives a ViewPager one ImageSlideFragment per image name. Each fragment gets its name in its
 * arguments under the key "image", and the page count equals the list size.
 */
package com.tordevik.photostudio.viewphoto

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ScreenSlidePagerAdapter(fragmentManager: FragmentManager, private val images: ArrayList<String>) : FragmentStatePagerAdapter(fragmentManager) {
    /**
     * Holds only the most recently created fragment.
     */
    private var fragment: ImageSlideFragment? = null

    override fun getItem(position: Int): Fragment {
        fragment = ImageSlideFragment()
        val args = Bundle()
        args.putString("image", images[position])
        fragment!!.arguments = args
        return fragment!!
    }

    override fun getCount(): Int {
        return images.size
    }

}
