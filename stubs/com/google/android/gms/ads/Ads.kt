// Stand-in for the ads SDK (play-services-ads is not served here): only the members that the app
// calls. No ad network is reached; a banner is a plain grey view.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    fun initialize(context: Context, applicationCode: String) {
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLeftApplication() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdLoaded() {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
}

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val isLoading = false

    /**
     * Ignores the request; the real AdView fetches an ad.
     */
    fun loadAd(request: AdRequest) {
    }
}
