// Stand-in for com.google.firebase.ktx.Firebase (firebase-common-ktx): the object that the
// Kotlin extensions hang on, as in Firebase.analytics.
package com.google.firebase.ktx

object Firebase
