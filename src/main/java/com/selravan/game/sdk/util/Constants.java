/*
 * Holds the SDK's constant values: per-environment hosts and URLs for the frontend, social API,
 * mobile API and promotions feed, the environment names, and fixed strings used in URLs, headers
 * and intents. SelravanUtil switches on SelravanSdk.getEnvironment() against Keys to pick the
 * RELEASE, STAGE or SANDBOX value, falling back to RELEASE.
 */
package com.selravan.game.sdk.util;

/**
 * Provides SDK constants.
 */
public final class Constants {

    /**
     * One host per environment. SelravanUtil chooses among them using the Keys values.
     */
    public static final class FrontendDomain {

        public static final String RELEASE = "www.portal.example";

        public static final String STAGE = "stage-www.portal.example";

        public static final String SANDBOX = "sbox-www.portal.example";
    }

    public static final class OsapiEndpoint {
        public static final String RELEASE = "https://osapi.portal.example/social_android/rest/";

        public static final String STAGE = "https://stage-osapi.portal.example/social_android/rest/";

        public static final String SANDBOX = "https://sbox-osapi.portal.example/social_android/rest/";
    }

    public static final class MobileApiEndpoint {
        public static final String RELEASE = "https://mobileapi.portal.example/";

        public static final String STAGE = "https://stage-mobileapi.portal.example/";

        public static final String SANDBOX = "https://sbox-mobileapi.portal.example/";
    }

    public static final class PromotionEndPoint {
        public static final String RELEASE = "https://cdn-updater.portal.example/androidsdk/live/promotions/promotions.json";

        public static final String STAGE = "https://cdn-updater.portal.example/androidsdk/stage/promotions/promotions.json";

        /**
         * Same value as STAGE, so the sandbox environment reads the stage promotions file;
         * getPromotionEndPoint also maps sandbox to STAGE.
         */
        public static final String SANDBOX = "https://cdn-updater.portal.example/androidsdk/stage/promotions/promotions.json";
    }

    /**
     * Environment names compared with SelravanSdk.getEnvironment(). Names not listed here fall back
     * to release.
     */
    public static final class Keys {
        public static final String ENVIRONMENT_RELEASE = "release";

        public static final String ENVIRONMENT_STAGE = "stage";

        public static final String ENVIRONMENT_SANDBOX = "sandbox";
    }

    /**
     * Sent as the sdkVersion query value in the logout URL that SelravanUtil.logoutAndExit builds.
     */
    public static final String SDK_VERSION = "3.4.0";

    public static final String NUTAKUID_COOKIE_KEY = "NUTAKUID";

    public static final String CUSTOM_USER_AGENT = "Selravan Android SDK";

    /**
     * crossDeeplinkToNASGamePage looks up this package before deep-linking; if it is missing, the
     * web game page opens instead.
     */
    public static final String SELRAVAN_STORE_PACKAGE = "com.project.selravan";

    public final static class WebUrls {
        /**
         * %1$s and %s each take the single argument passed to String.format, the domain from
         * getFrontendDomain().
         */
        public static final String LOGIN_URL = "https://%1$s/login/";

        public static final String LOGOUT_URL = "https://%s/logout/";
    }
}
