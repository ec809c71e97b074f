// Stand-in for the ad SDK com.google.android.gms.ads, which is not served: only the members that
// HomePage calls. There is no ad network here: loadAd makes the ad loaded, show() shows nothing
// and uses it up.
package com.google.android.gms.ads

import android.content.Context

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLoaded() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(adRequest: AdRequest) {
        isLoaded = true
    }

    fun show() {
        isLoaded = false
    }
}
