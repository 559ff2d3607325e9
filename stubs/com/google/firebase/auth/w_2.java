package com.google.firebase.auth;

import java.util.Map;

/**
 * Stand-in for Firebase Auth's GetTokenResult under the R8 name that app/auth/internal uses:
 * a() is getClaims(), b() getSignInProvider() (the "sign_in_provider" of the "firebase" claim).
 */
public class w_2 {
    private final Map<String, Object> claims;

    public w_2(Map<String, Object> claims) {
        this.claims = claims;
    }

    public Map<String, Object> a() {
        return claims;
    }

    public String b() {
        Map<?, ?> firebase = (Map<?, ?>) claims.get("firebase");
        return firebase == null ? null : (String) firebase.get("sign_in_provider");
    }
}
