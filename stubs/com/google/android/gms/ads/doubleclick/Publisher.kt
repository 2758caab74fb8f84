// Stand-in for the ads SDK's publisher interstitial (play-services-ads is not served here): only
// the members that the app calls. With no ad network, an ad loads at once; with no ad screen,
// show() opens and closes it straight away.
package com.google.android.gms.ads.doubleclick

import android.content.Context
import com.google.android.gms.ads.AdListener

class PublisherAdRequest private constructor() {
    class Builder {
        fun build() = PublisherAdRequest()
    }
}

class PublisherInterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    /**
     * Calls onAdLoaded before returning; the SDK calls back later.
     */
    fun loadAd(request: PublisherAdRequest) {
        isLoaded = true
        adListener?.onAdLoaded()
    }

    fun show() {
        isLoaded = false
        adListener?.onAdOpened()
        adListener?.onAdClosed()
    }
}
