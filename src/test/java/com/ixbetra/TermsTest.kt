/*
 * Checks that the Terms screen shows the terms_text string.
 */
package com.ixbetra

import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TermsTest {
    @Test
    fun opensOnTheTerms() {
        val terms = Robolectric.buildActivity(Terms::class.java).setup().get()
        // The casts assume this nesting: the content view's first child is a scroll group, and
        // that group's first child is the TextView being compared.
        val scroll = terms.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals(terms.getString(R.string.terms_text), (scroll.getChildAt(0) as TextView).text.toString())
    }
}
