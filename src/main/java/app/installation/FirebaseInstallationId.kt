package app.installation

/**
 * Information about the Firebase installation the app has.
 */
data class FirebaseInstallationId(
    /** Firebase Installation ID.  */
    val fid: String?,
    /** Firebase token.  */
    val authToken: String?
)
