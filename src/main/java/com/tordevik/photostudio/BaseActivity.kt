/*
 * Gives every screen that extends it helpers for banner and interstitial ads. onCreate initializes
 * the ads SDK with the app id, so subclasses must call super.onCreate before loading any ad.
 * loadInterstitialAd must run before showInterstitialAd, because the interstitial field is
 * assigned only there. After that, each dismissal reloads the same object, so a later show call
 * can find a fresh ad.
 */
package com.tordevik.photostudio

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.doubleclick.PublisherAdRequest
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd

open class BaseActivity : AppCompatActivity() {

    /**
     * Assigned only in loadInterstitialAd; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mPublisherInterstitialAd: PublisherInterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MobileAds.initialize(this, getString(R.string.app_id))
    }

    fun loadAd(adView: AdView) {
        // Skips a new request while one is in flight, so repeated calls, such as one on each
        // onResume, don't stack requests.
        if (!adView.isLoading) {
            val request = AdRequest.Builder().build()
            adView.loadAd(request)
        }
    }

    fun loadInterstitialAd() {
        // Create the InterstitialAd and set the adUnitId (interstitial ad unit ID).
        mPublisherInterstitialAd = PublisherInterstitialAd(this)
        mPublisherInterstitialAd.adUnitId = getString(R.string.interstitial_ad_unit_id)
        val publisherAdRequest = PublisherAdRequest.Builder().build()
        mPublisherInterstitialAd.loadAd(publisherAdRequest)

        mPublisherInterstitialAd.adListener = object : AdListener() {
            override fun onAdLeftApplication() {
            }

            override fun onAdFailedToLoad(errorCode: Int) {
            }

            override fun onAdLoaded() {
            }

            override fun onAdOpened() {
            }

            override fun onAdClosed() {
                // Preload the next interstitial once the current one is dismissed.
                val pubAdRequest = PublisherAdRequest.Builder().build()
                mPublisherInterstitialAd.loadAd(pubAdRequest)
            }
        }
    }

    fun showInterstitialAd(){
        // Does nothing unless a loaded ad is ready, so a call made before loading completes is
        // dropped rather than queued.
        if (mPublisherInterstitialAd.isLoaded) {
            mPublisherInterstitialAd.show()
        }
    }
}
