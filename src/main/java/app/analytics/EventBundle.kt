package app.analytics

import android.os.Bundle

/** Builds the parameters of an analytics event. */
class EventBundle {
    private val bundle = Bundle()

    fun put(key: String, value: String): EventBundle {
        bundle.putString(key, value)
        return this
    }

    /**
     * Returns the bundle itself, not a copy, so later put calls still change it.
     */
    fun build(): Bundle = bundle
}
