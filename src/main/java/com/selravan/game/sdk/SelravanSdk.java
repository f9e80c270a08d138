package com.selravan.game.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selravan.game.sdk.util.Log;

import okhttp3.OkHttpClient;

/**
 * The SDK's entry. A game calls {@link #initialize(Context, String, String)} first; the rest of
 * the SDK reads its context, app id and environment from here.
 */
public final class SelravanSdk {

    /**
     * Reads the social API's JSON. Its date format is that of the persons' birthdays.
     */
    public static final Gson GsonHelper = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();

    /**
     * Null until initialize; getApkVersionCode and SelravanUserInfo dereference it, so they throw
     * before then.
     */
    private static Context _sdkContext;

    private static String _appId;

    private static String _environment;

    /**
     * Null until a game sets it.
     */
    private static VersionConfig _versionConfig;

    // the client that the social API requests go out with
    private static OkHttpClient _httpClient = new OkHttpClient();

    private SelravanSdk() {
    }

    /**
     * Initializes the SDK.
     *
     * @param context     the game's context; its application context is kept
     * @param appId       the game's app id on the portal
     * @param environment one of the Constants.Keys environment names
     */
    public static void initialize(Context context, String appId, String environment) {
        // The application context is kept instead of the one given, so this static field never
        // holds an activity past its life.
        _sdkContext = context.getApplicationContext();
        _appId = appId;
        _environment = environment;
    }

    public static Context getSdkContext() {
        return _sdkContext;
    }

    public static String getAppId() {
        return _appId;
    }

    public static String getEnvironment() {
        return _environment;
    }

    /**
     * The version code of the installed app, read from the package manager, or 0 when the package
     * is not found.
     */
    @SuppressWarnings("deprecation")
    public static long getApkVersionCode() {
        try {
            // versionCode is the deprecated int field; it is widened to long here.
            return _sdkContext.getPackageManager()
                    .getPackageInfo(_sdkContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Package not found: " + e.getMessage());
            // A missing package gives 0 instead of an exception.
            return 0;
        }
    }

    /**
     * The newest version of the game, as the game handed it in.
     */
    public static VersionConfig getVersionConfig() {
        return _versionConfig;
    }

    public static void setVersionConfig(VersionConfig versionConfig) {
        _versionConfig = versionConfig;
    }

    public static OkHttpClient getHttpClient() {
        return _httpClient;
    }

    /**
     * Replaces the client that requests go out with, for a game that brings its own.
     */
    public static void setHttpClient(OkHttpClient httpClient) {
        // Takes effect for requests executed after the call, since SelravanRequest reads the
        // client at execute time.
        _httpClient = httpClient;
    }
}
