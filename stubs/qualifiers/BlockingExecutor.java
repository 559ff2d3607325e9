package qualifiers;

/**
 * Stand-in for com.google.firebase.annotations.concurrent.Blocking, under the name that
 * app/auth/internal uses: marks which executor a parameter is.
 */
public @interface BlockingExecutor {
}
