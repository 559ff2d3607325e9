package appcheck;

/**
 * Stand-in for com.google.firebase.appcheck.interop.InteropAppCheckTokenProvider, under the name
 * that app/auth/internal uses. App Check is not used here: the type is only handed on.
 */
public interface TokenProvider {
}
