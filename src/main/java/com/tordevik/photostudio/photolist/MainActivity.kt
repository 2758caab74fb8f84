/*
 * Shows the bundled asset photos in a three-column grid, along with a banner ad, a share action
 * and a rating prompt. onCreate builds the grid and registers the rating thresholds. onResume
 * checks those thresholds and requests the banner each time the screen returns. Tapping a photo
 * opens ViewPhotoActivity with the tapped index and the full list of file names.
 */
package com.tordevik.photostudio.photolist

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.ShareActionProvider
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.tordevik.photostudio.BaseActivity
import com.tordevik.photostudio.R
import com.tordevik.photostudio.utils.Utils
import com.tordevik.photostudio.viewphoto.ItemOffsetDecoration
import com.tordevik.photostudio.viewphoto.ViewPhotoActivity
import com.vorlonsoft.android.rate.AppRate

class MainActivity : BaseActivity(), OnPhotoItemClickListener {
    /**
     * Filled once in initializeComponents and shared with the adapter and the photo intent; both
     * use !! and rely on that call having run.
     */
    private var images: ArrayList<String>? = null
    private var mShareActionProvider: ShareActionProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initializeComponents()
        appRateInitialize()
    }

    private fun initializeComponents() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.app_name)
        images = Utils().getAllAssetsImages(assets, "images")
        findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        // Three columns, so positions 0 to 2 form the first row and position 3 starts the second.
        val layoutManager = GridLayoutManager(applicationContext, 3)
        val itemDecoration = ItemOffsetDecoration(this, R.dimen.item_offset)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = ImageAdapter(this, this, images!!)
    }

    override fun onResume() {
        super.onResume()
        // Shows a dialog only when the thresholds registered in appRateInitialize are met;
        // onCreate always runs before this, so they are set.
        AppRate.showRateDialogIfMeetsConditions(this)
        loadAd(findViewById<AdView>(R.id.adView))
    }

    private fun appRateInitialize() {
        // Sets the rating thresholds that onResume checks, and calls monitor() once per creation
        // of this activity.
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(1)
                .setShowLaterButton(true)
                .setShowNeverButton(true)
                .setVersionCodeCheck(true)
                .setRemindLaunchesNumber(1)
                .monitor()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)

        val item = menu.findItem(R.id.menu_item_share)
        // The cast assumes the share item in menu_main declares a ShareActionProvider; otherwise
        // it throws.
        mShareActionProvider = MenuItemCompat.getActionProvider(item) as ShareActionProvider

        // The share content never changes, so it is set once, when the menu is built.
        setShareIntent(createShareIntent())
        return true
    }

    private fun createShareIntent(): Intent {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Download " + getString(R.string.app_name))
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName)
        return shareIntent
    }

    private fun setShareIntent(shareIntent: Intent) {
        // Called only right after onCreateOptionsMenu assigns the provider, which keeps the !!
        // from failing.
        mShareActionProvider!!.setShareIntent(shareIntent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_rate) {
            rateAppIntent()
        }
        // Falls through to the default handling even after launching the rating intent.
        return super.onOptionsItemSelected(item)
    }

    private fun rateAppIntent() {
        val marketLaunch = Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=$packageName"))
        marketLaunch.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=$packageName")
        // Starting the intent only when some app resolves it avoids an ActivityNotFoundException
        // on devices with no handler.
        if (marketLaunch.resolveActivity(packageManager) != null) {
            startActivity(marketLaunch)
        }
    }

    override fun onPhotoItemClick(position: Int) {
        val intent = Intent(this, ViewPhotoActivity::class.java).apply {
            // The receiving activity must read back the keys "position" and "images".
            putExtra("position", position)
            putStringArrayListExtra("images", images!!)
        }
        startActivity(intent)
    }
}
