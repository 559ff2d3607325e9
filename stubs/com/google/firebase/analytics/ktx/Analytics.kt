// Stand-in for the Kotlin extensions of Firebase Analytics (firebase-analytics-ktx):
// Firebase.analytics, logEvent(name) { param(key, value) } and its ParametersBuilder.
package com.google.firebase.analytics.ktx

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

// The stand-in FirebaseAnalytics needs no context.
val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(null)

inline fun FirebaseAnalytics.logEvent(name: String, block: ParametersBuilder.() -> Unit) {
    val builder = ParametersBuilder()
    builder.block()
    logEvent(name, builder.bundle)
}

class ParametersBuilder {
    val bundle = Bundle()

    /**
     * Strings only; the library also takes Long, Double and Bundle values.
     */
    fun param(key: String, value: String) {
        bundle.putString(key, value)
    }
}
