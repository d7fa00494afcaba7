// Stand-in for the Yandex Mobile Ads SDK's ad request and error (not served; no network).
package com.yandex.mobile.ads

class AdRequest private constructor() {

    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class AdRequestError(val code: Int, val description: String)
