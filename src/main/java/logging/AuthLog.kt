package logging

/** Log tag of the sign-in messages. */
object AuthLog {
    /**
     * One tag for all sign-in messages, so they filter together.
     */
    const val TAG = "Auth"
}
