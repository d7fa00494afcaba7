// Stand-in for the Yandex Mobile Ads SDK's native ad loader (not served). No network: each
// loadAd is answered on the main thread with a plain content ad.
package com.yandex.mobile.ads.nativeads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.yandex.mobile.ads.AdRequest
import com.yandex.mobile.ads.AdRequestError

class NativeAdLoaderConfiguration private constructor(val blockId: String) {

    class Builder(private val blockId: String, shouldLoadImagesAutomatically: Boolean) {
        /**
         * The sizes and shouldLoadImagesAutomatically are ignored here, while the SDK applies them
         * to the ads' images.
         */
        fun setImageSizes(imageSizes: String) = this
        fun build() = NativeAdLoaderConfiguration(blockId)
    }
}

interface NativeGenericAd

interface NativeContentAd : NativeGenericAd

interface NativeAppInstallAd : NativeGenericAd

class NativeAdLoader(context: Context, configuration: NativeAdLoaderConfiguration) {

    interface OnLoadListener {
        fun onContentAdLoaded(ad: NativeContentAd)
        fun onAppInstallAdLoaded(ad: NativeAppInstallAd)
        fun onAdFailedToLoad(error: AdRequestError)
    }

    private var listener: OnLoadListener? = null

    fun setOnLoadListener(listener: OnLoadListener) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { listener?.onContentAdLoaded(object : NativeContentAd {}) }
    }
}
