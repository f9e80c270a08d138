/*
 * Tests SelravanUtil's helpers under Robolectric, each after the SDK is initialized for the STAGE
 * environment with the test application. Covered are the environment endpoints, the APK update
 * prompt, private file storage, saved promotions, free storage and network checks, the error
 * dialog, logout, the store deep link, bitmap download, join and isEmpty. Device state is set
 * through Robolectric shadows before each call: installed version code, file system stats, network
 * capabilities and installed packages.
 */
package com.selravan.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import com.google.gson.Gson;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.VersionConfig;
import com.selravan.game.sdk.auth.SelravanUserInfo;
import com.selravan.game.sdk.customapi.model.CustomPromotion;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelravanUtilTest {

    private Application _app;

    @Before
    public void initialize() {
        _app = RuntimeEnvironment.getApplication();
        // Re-initializing before each test undoes the environment that
        // unknownEnvironmentUsesRelease changes, since the SDK keeps it in a static field.
        SelravanSdk.initialize(_app, "test-app", Constants.Keys.ENVIRONMENT_STAGE);
    }

    @Test
    public void endpointsFollowTheEnvironment() {
        assertEquals(Constants.OsapiEndpoint.STAGE, SelravanUtil.getSocialEndpoint());
        assertEquals(Constants.MobileApiEndpoint.STAGE, SelravanUtil.getMobileApiEndpoint());
        assertEquals(Constants.FrontendDomain.STAGE, SelravanUtil.getFrontendDomain());
        assertEquals(Constants.PromotionEndPoint.STAGE, SelravanUtil.getPromotionEndPoint());
    }

    @Test
    public void unknownEnvironmentUsesRelease() {
        // An environment name SelravanUtil does not know falls back to the RELEASE constants for
        // all four endpoints.
        SelravanSdk.initialize(_app, "test-app", "production");
        assertEquals(Constants.OsapiEndpoint.RELEASE, SelravanUtil.getSocialEndpoint());
        assertEquals(Constants.MobileApiEndpoint.RELEASE, SelravanUtil.getMobileApiEndpoint());
        assertEquals(Constants.FrontendDomain.RELEASE, SelravanUtil.getFrontendDomain());
        assertEquals(Constants.PromotionEndPoint.RELEASE, SelravanUtil.getPromotionEndPoint());
    }

    @Test
    public void ignoredUpdateStaysHiddenUntilANewerOne() {
        setInstalledVersionCode(3);
        SelravanSdk.setVersionConfig(new VersionConfig(5, false));
        // Installed code 3 and newest 5 show the prompt; hiding it keeps it hidden for 5 only, and
        // a newer code 6 brings it back.
        assertTrue(SelravanUtil.shouldShowApkUpdateDialog());
        SelravanUtil.setApkUpdateDialogVisibility(false);
        assertFalse(SelravanUtil.shouldShowApkUpdateDialog());
        SelravanSdk.setVersionConfig(new VersionConfig(6, false));
        assertTrue(SelravanUtil.shouldShowApkUpdateDialog());
    }

    @Test
    public void forcedUpdateShowsDespiteIgnoreButNotWhenInstalled() {
        setInstalledVersionCode(3);
        SelravanSdk.setVersionConfig(new VersionConfig(5, false));
        SelravanUtil.setApkUpdateDialogVisibility(false);
        SelravanSdk.setVersionConfig(new VersionConfig(5, true));
        // A forced update shows even though the user hid the prompt for 5. Once the installed code
        // reaches 5 there is nothing left to update, so it stays hidden.
        assertTrue(SelravanUtil.shouldShowApkUpdateDialog());
        setInstalledVersionCode(5);
        assertFalse(SelravanUtil.shouldShowApkUpdateDialog());
    }

    @Test
    public void textIsKeptInPrivateFiles() {
        SelravanUtil.writeToLocalStoredFile("notes", "a\nb\n");
        // The trailing newline written is gone when read back, and a missing file reads as null.
        assertEquals("a\nb", SelravanUtil.readFromLocalStoredFile("notes"));
        assertNull(SelravanUtil.readFromLocalStoredFile("missing"));
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        SelravanUtil.writeToFile(context, "other", "a");
        // writeToFile and readFromFile behave differently from the local stored pair: "a" reads
        // back as "\na", and a missing file reads as an empty string rather than null.
        assertEquals("\na", SelravanUtil.readFromFile(context, "other"));
        assertEquals("", SelravanUtil.readFromFile(context, "missing"));
    }

    @Test
    public void promotionsAreSavedAndReadBack() {
        Gson gson = new Gson();
        SelravanUtil.saveCustomPromotion(_app, gson.fromJson("{\"gameId\":\"g1\"}", CustomPromotion.class));
        SelravanUtil.saveCustomPromotion(_app, gson.fromJson("{\"gameId\":\"g2\"}", CustomPromotion.class));
        // Each save adds to the stored list, so both promotions come back in the order saved.
        List<CustomPromotion> promotions = SelravanUtil.getCustomPromotionList(_app);
        assertEquals(2, promotions.size());
        assertEquals("g1", promotions.get(0).getGameId());
        assertEquals("g2", promotions.get(1).getGameId());
    }

    @Test
    public void unreadablePromotionFileIsReplaced() {
        // Writes unparseable text into promotion.txt, the file saveCustomPromotion uses, so
        // reading gives null. The next save still succeeds and its promotion is first in the list.
        SelravanUtil.writeToFile(_app, "promotion.txt", "{not json");
        assertNull(SelravanUtil.getCustomPromotionList(_app));
        SelravanUtil.saveCustomPromotion(_app, new Gson().fromJson("{\"gameId\":\"g3\"}", CustomPromotion.class));
        assertEquals("g3", SelravanUtil.getCustomPromotionList(_app).get(0).getGameId());
    }

    @Test
    public void freeStorageMustExceedTheThreshold() {
        ShadowStatFs.registerStats("/data", 100, 10, 10);
        // registerStats gives /data 10 available blocks, so ten blocks' bytes are available. One
        // byte below that passes and exactly that fails: free space must be strictly greater than
        // the threshold.
        long available = 10L * ShadowStatFs.BLOCK_SIZE;
        assertTrue(SelravanUtil.isEnoughFreeStorageAvailable("/data", available - 1));
        assertFalse(SelravanUtil.isEnoughFreeStorageAvailable("/data", available));
        // A path with no registered stats fails even with threshold 0.
        assertFalse(SelravanUtil.isEnoughFreeStorageAvailable("null", 0));
    }

    @Test
    public void onlineThroughWifiCellularOrVpnOnly() {
        ConnectivityManager manager = (ConnectivityManager) _app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        // A VPN transport alone counts as online.
        assertTrue(SelravanUtil.checkNetworkConnect(_app));

        shadowOf(capabilities).removeTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        // The same capabilities object is changed and set again; with Ethernet alone the check
        // fails.
        assertFalse(SelravanUtil.checkNetworkConnect(_app));

        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        shadowOf(manager).setDefaultNetworkActive(false);
        // Wi-Fi is now present, but an inactive default network still makes the check fail.
        assertFalse(SelravanUtil.checkNetworkConnect(_app));
    }

    @Test
    public void errorDialogButtonFinishesOrClosesTheApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelravanUtil.showErrorDialog(activity, "Error", "Try again", false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try again", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the click has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // With the last argument false, the button finishes the activity without killing the
        // process; with true, below, it kills it.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        SelravanUtil.showErrorDialog(activity, "Error", "Fatal", true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void logoutForgetsAutoLoginAndOpensTheLogoutPage() {
        SelravanUtil.writeToLocalStoredFile(SelravanUserInfo.AUTO_LOGIN_DATA_FILE, "token");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SecurityManager previous = System.getSecurityManager();
        // System.exit would end the test JVM, so this manager turns exit into a SecurityException.
        // checkPermission is left empty so every other check passes, including restoring the
        // previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SelravanUtil.logoutAndExit(activity);
            // Reached only if logoutAndExit returns without calling System.exit.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException exit) {
            // logoutAndExit must exit with status 0. The exception stops it at that call, so every
            // effect checked below happened before the exit.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }

        assertNull(SelravanUtil.readFromLocalStoredFile(SelravanUserInfo.AUTO_LOGIN_DATA_FILE));
        assertEquals("You are now logging out...", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The logout page is on the STAGE domain and carries the app id, SDK version,
        // prompt=consent and the package name as scheme.
        assertEquals(Uri.parse("https://stage-www.portal.example/logout/?appId=test-app&sdkVersion=3.4.0"
                        + "&prompt=consent&scheme=" + _app.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void gamePageOpensInTheStoreAppOnlyWhenInstalled() {
        Intent storeLink = new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.project.selravan://deeplink.gamedetails/param?titleId=g7"));
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = Constants.SELRAVAN_STORE_PACKAGE;
        resolveInfo.activityInfo.name = "StoreActivity";
        // Registers an activity for the store deep link, but while the store package is not
        // installed the game page still opens on the web.
        shadowOf(_app.getPackageManager()).addResolveInfoForIntent(storeLink, resolveInfo);

        SelravanUtil.crossDeeplinkToNASOrWebGamePage(_app, "g7");
        // The asserted web URL is on www even though the environment is STAGE.
        assertEquals(Uri.parse("https://www.portal.example/games/g7/"),
                shadowOf(_app).getNextStartedActivity().getData());

        PackageInfo store = new PackageInfo();
        store.packageName = Constants.SELRAVAN_STORE_PACKAGE;
        shadowOf(_app.getPackageManager()).installPackage(store);
        SelravanUtil.crossDeeplinkToNASOrWebGamePage(_app, "g7");
        // Once the store package is installed, the deep link with titleId=g7 is started instead.
        assertEquals(storeLink.getData(), shadowOf(_app).getNextStartedActivity().getData());
    }

    @Test
    public void bitmapIsFetchedFromAUrl() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3x2 PNG is served, so the decoded size shows the bytes were fetched and decoded.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 binds a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            Bitmap bitmap = SelravanUtil.getBitmap("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png");
            assertEquals(3, bitmap.getWidth());
            assertEquals(2, bitmap.getHeight());
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void joinAndIsEmpty() {
        assertEquals("a,b,c", SelravanUtil.join(Arrays.asList("a", "b", "c"), ","));
        // join skips empty items, so no leading comma appears.
        assertEquals("b", SelravanUtil.join(Arrays.asList("", "b"), ","));
        // isEmpty treats null, "", the text null and a pair of double quotes as empty, while a
        // single space is not, so nothing is trimmed.
        for (String empty : new String[] {null, "", "null", "\"\""}) {
            assertTrue(SelravanUtil.isEmpty(empty));
        }
        assertFalse(SelravanUtil.isEmpty(" "));
    }

    private void setInstalledVersionCode(int versionCode) {
        // getApkVersionCode reads this package info, so setting versionCode here sets the
        // installed version that the update checks compare against.
        shadowOf(_app.getPackageManager()).getInternalMutablePackageInfo(_app.getPackageName()).versionCode = versionCode;
    }
}
