// Stand-in for the Yandex Mobile Ads SDK's native banner template (not served): shows a loaded
// ad as a plain placeholder, the word "Ad" on a solid band.
package com.yandex.mobile.ads.nativeads.template

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import com.yandex.mobile.ads.nativeads.NativeGenericAd

class NativeBannerView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun setAd(ad: NativeGenericAd) {
        text = "Ad"
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82))
    }
}
