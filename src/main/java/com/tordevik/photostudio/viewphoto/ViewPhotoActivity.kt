/*
 * Shows a swipeable pager over image names passed in the launching intent, opening at the given
 * position. The set-wallpaper and share menu actions each start a background task for the page on
 * screen. Each page change counts toward showing an interstitial ad on every sixth change. The
 * banner ad reloads on every resume. The ad methods come from BaseActivity.
 */
package com.tordevik.photostudio.viewphoto

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.tordevik.photostudio.BaseActivity
import com.tordevik.photostudio.R
import com.tordevik.photostudio.utils.SetWallpaperTask
import com.tordevik.photostudio.utils.ShareImageTask

import kotlinx.android.synthetic.main.activity_view_photo.*

class ViewPhotoActivity : BaseActivity() {
    private var mPagerAdapter: ScreenSlidePagerAdapter? = null
    private var selectedPosition = 0
    private var images = ArrayList<String>()
    // Starts at 1 and counts page selections for the interstitial schedule.
    private var counter = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_photo)
        initializeComponents()
    }

    private fun initializeComponents() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        images = intent.getStringArrayListExtra("images")
        selectedPosition = intent.getIntExtra("position", 0)

        mPagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager, images)
        mPager!!.adapter = mPagerAdapter
        // The adapter must be set first, so the start page exists when it is selected.
        mPager!!.currentItem = selectedPosition

        mPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Because counter starts at 1, the ad shows on the 6th, 12th and later selections.
                if (counter % 6 == 0) {
                    showInterstitialAd()
                }
                counter++
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // The interstitial is loaded once here, before any selection can ask to show it.
        loadInterstitialAd()
    }

    override fun onResume() {
        super.onResume()
        loadAd(adView)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_view_photo, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow closes this screen instead of moving up to a parent activity.
            android.R.id.home -> finish()
            R.id.menu_item_set_as_wallpaper -> setImageAsWallpaper()
            R.id.menu_item_share_image -> shareImage()
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    private fun setImageAsWallpaper() {
        // Reads the pager's live position rather than selectedPosition, so the action follows the
        // user's swipes.
        val image = images[mPager!!.currentItem]
        SetWallpaperTask(this, image).execute()
    }

    private fun shareImage() {
        val image = images[mPager!!.currentItem]
        ShareImageTask(this, image).execute()
    }
}
