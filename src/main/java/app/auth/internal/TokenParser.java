package app.auth.internal;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Reads the claims of an ID token, a JWT whose middle part is base64url JSON.
 */
final class TokenParser {
    private TokenParser() {
    }

    /** Returns null when the token has no readable claims part. */
    static com.google.firebase.auth.TokenClaims parseToken(String token) {
        // split takes a regex, so the dot is escaped. Only the middle part is read.
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        Map<String, Object> claims;
        try {
            // Base64.decode throws IllegalArgumentException on bad input, which is caught below.
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            claims = JsonMapParser.parse(new String(payload, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return null;
        }
        return claims == null ? null : new com.google.firebase.auth.TokenClaims(claims);
    }
}
