package com.ixbetra.model

/** The user's profile as kept in Firestore (collection <uid>, document "profile"). */
data class User(
    var uid: String? = null,
    var name: String? = null,
    var email: String? = null,
    var company: String? = null
)
