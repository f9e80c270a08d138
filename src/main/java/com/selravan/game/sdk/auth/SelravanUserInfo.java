package com.selravan.game.sdk.auth;

import com.selravan.game.sdk.SelravanSdk;

/**
 * The user's data that the SDK keeps.
 */
public final class SelravanUserInfo {

    /**
     * Holds the auto-login data in the SDK context's private files.
     */
    public static final String AUTO_LOGIN_DATA_FILE = "sdk_auto_login";

    private SelravanUserInfo() {
    }

    /**
     * Deletes the auto-login data, so the next start asks the user to log in.
     */
    public static void clearAutoLoginData() {
        // Needs initialize first; deleteFile returns false without an error when the file is
        // absent.
        SelravanSdk.getSdkContext().deleteFile(AUTO_LOGIN_DATA_FILE);
    }
}
