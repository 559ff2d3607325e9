package com.google.firebase.auth;

import java.util.Map;

/**
 * Stand-in for Firebase Auth's GetTokenResult as app/auth/internal reads an ID token: its claims,
 * and the sign-in provider (the "sign_in_provider" of the "firebase" claim).
 */
public class TokenClaims {
    private final Map<String, Object> claims;

    public TokenClaims(Map<String, Object> claims) {
        this.claims = claims;
    }

    public Map<String, Object> getClaims() {
        return claims;
    }

    public String getSignInProvider() {
        Map<?, ?> firebase = (Map<?, ?>) claims.get("firebase");
        return firebase == null ? null : (String) firebase.get("sign_in_provider");
    }
}
