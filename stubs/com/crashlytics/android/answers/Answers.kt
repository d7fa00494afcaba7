// Stand-in for Crashlytics Answers (not served): logCustom writes the event's name to the log.
package com.crashlytics.android.answers

import android.util.Log

class CustomEvent(val eventName: String)

class Answers private constructor() {

    fun logCustom(event: CustomEvent) {
        Log.i("Answers", event.eventName)
    }

    companion object {
        private val instance = Answers()

        @JvmStatic
        fun getInstance() = instance
    }
}
