/*
 * Returns the app's shared FirebaseAnalytics instance for any given context.
 */
package app.analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsHelper {
    fun getAnalytics(context: Context): FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
}
