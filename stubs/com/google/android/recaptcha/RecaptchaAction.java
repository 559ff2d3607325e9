package com.google.android.recaptcha;

/**
 * Stand-in for reCAPTCHA's RecaptchaAction: the action a token is asked for.
 */
public class RecaptchaAction {
}
