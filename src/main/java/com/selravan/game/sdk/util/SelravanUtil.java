package com.selravan.game.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.SelravanUserInfo;
import com.selravan.game.sdk.customapi.model.CustomPromotion;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods.
 */
public final class SelravanUtil {

    /**
     * Holds the version code whose update the user chose to ignore, or "0" when nothing is
     * ignored.
     */
    private final static String IGNORED_UPDATE_VERSION_CODE_FILE = "sdk_ignored_update";

    private SelravanUtil() {
    }

    /**
     * Joins items in a collection using a character or string separator.
     *
     * @param collection items to be concatenated
     * @param separator  a character or string to be inserted between items
     * @return a concatenated string for each objects
     */
    public static String join(Iterable<?> collection, String separator) {
        // For example, [a, b, c] with "," gives "a,b,c", and an empty collection gives "". A null
        // item throws.
        StringBuilder result = new StringBuilder();
        for (Object item : collection) {
            // A separator is added only once the builder has text, so leading empty items are
            // dropped. For example, ["", "b"] gives "b", not ",b".
            if (result.length() > 0) {
                result.append(separator);
            }
            result.append(item.toString());
        }
        return result.toString();
    }

    /**
     * The mobile API endpoint.
     */
    public static String getMobileApiEndpoint() {
        // A null environment throws NullPointerException, as any String switch does. Unknown names
        // fall back to release.
        switch (SelravanSdk.getEnvironment()) {
            case Constants.Keys.ENVIRONMENT_RELEASE:
                return Constants.MobileApiEndpoint.RELEASE;
            case Constants.Keys.ENVIRONMENT_STAGE:
                return Constants.MobileApiEndpoint.STAGE;
            case Constants.Keys.ENVIRONMENT_SANDBOX:
                return Constants.MobileApiEndpoint.SANDBOX;
            default:
                return Constants.MobileApiEndpoint.RELEASE;
        }
    }

    /**
     * The social API endpoint.
     */
    public static String getSocialEndpoint() {
        switch (SelravanSdk.getEnvironment()) {
            case Constants.Keys.ENVIRONMENT_RELEASE:
                return Constants.OsapiEndpoint.RELEASE;
            case Constants.Keys.ENVIRONMENT_STAGE:
                return Constants.OsapiEndpoint.STAGE;
            case Constants.Keys.ENVIRONMENT_SANDBOX:
                return Constants.OsapiEndpoint.SANDBOX;
            default:
                return Constants.OsapiEndpoint.RELEASE;
        }
    }

    /**
     * The frontend domain.
     */
    public static String getFrontendDomain() {
        switch (SelravanSdk.getEnvironment()) {
            case Constants.Keys.ENVIRONMENT_RELEASE:
                return Constants.FrontendDomain.RELEASE;
            case Constants.Keys.ENVIRONMENT_STAGE:
                return Constants.FrontendDomain.STAGE;
            case Constants.Keys.ENVIRONMENT_SANDBOX:
                return Constants.FrontendDomain.SANDBOX;
            default:
                return Constants.FrontendDomain.RELEASE;
        }
    }

    /**
     * Promotion endpoint
     * @return String - promotion end point for respective channel
     */
    public static String getPromotionEndPoint() {
        // Stage and sandbox share one file. Every other name, including unknown ones, uses
        // release.
        switch (SelravanSdk.getEnvironment()) {
            case Constants.Keys.ENVIRONMENT_STAGE:
            case Constants.Keys.ENVIRONMENT_SANDBOX:
                return Constants.PromotionEndPoint.STAGE;
            default:
            case Constants.Keys.ENVIRONMENT_RELEASE:
                return Constants.PromotionEndPoint.RELEASE;
        }
    }

    /**
     * Toggle ignored update flag
     */
    public static void setApkUpdateDialogVisibility(boolean visible) {
        // true stores "0", so a pending update shows again. false stores the configured code, for
        // example "42", which shouldShowApkUpdateDialog then treats as ignored.
        writeToLocalStoredFile(
                IGNORED_UPDATE_VERSION_CODE_FILE,
                visible ? "0" : Long.toString(SelravanSdk.getVersionConfig().getCode()));
    }

    /**
     * Should show apk update dialog
     */
    public static boolean shouldShowApkUpdateDialog() {

        // If the installed version is at or above the configured one, the dialog never shows, even
        // when the update is forced.
        if (SelravanSdk.getApkVersionCode() >= SelravanSdk.getVersionConfig().getCode()) {
            return false;
        }

        // A forced update ignores the user's stored choice.
        if (SelravanSdk.getVersionConfig().isForceUpdate()) {
            return true;
        }

        // A missing, empty or unparsable file falls through to showing the dialog.
        try {
            String content = readFromLocalStoredFile(IGNORED_UPDATE_VERSION_CODE_FILE);

            if (!isEmpty(content)) {
                // For example, with configured code 42, a stored 41 shows the dialog, while a
                // stored 42 hides it until a higher code is configured.
                return Long.parseLong(content) < SelravanSdk.getVersionConfig().getCode();
            }
        } catch (Exception e) {
            // do nothing
        }

        return true;
    }

    /**
     * Check if an app has enough free space/storage.
     *
     * @param path         a String that specifies the internal storage path
     * @param thresholdVal a long specifies minimum storage limit
     * @return a boolean that determines if there are enough available storage
     */
    public static boolean isEnoughFreeStorageAvailable(String path, long thresholdVal) {
        // Paths that isEmpty treats as empty, including the text "null", count as not enough
        // space.
        if (isEmpty(path)) {
            return false;
        }

        StatFs stat = new StatFs(path);
        // Strictly greater: available bytes equal to the threshold count as not enough.
        return thresholdVal < stat.getAvailableBytes();
    }

    /**
     * Logout the activity and then exit (close the app)
     *
     * @param activity an Activity that handles the logging out
     */
    public static void logoutAndExit(final Activity activity) {
        Context context = activity.getBaseContext();

        String logoutUrl = String.format(Constants.WebUrls.LOGOUT_URL, getFrontendDomain());
        logoutUrl += "?appId=" + SelravanSdk.getAppId();
        logoutUrl += "&sdkVersion=" + Constants.SDK_VERSION;
        logoutUrl += "&prompt=consent";
        logoutUrl += "&scheme=" + context.getPackageName();

        // clear previous auto login
        SelravanUserInfo.clearAutoLoginData();
        Toast.makeText(context, "You are now logging out...", Toast.LENGTH_LONG).show();

        // The logout page is started before the process is killed, so the browser intent goes out
        // first.
        activity.finishAffinity();
        Uri uri = Uri.parse(logoutUrl);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        // killProcess is followed by System.exit in case execution continues.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Checks if a string is empty.
     *
     * @param string String checked for emptiness
     * @return the boolean that is returned from the checking of a string if it is empty, could be null
     */
    public static boolean isEmpty(String string) {
        // Besides null and "", the literal text "null" and a pair of double quotes also count as
        // empty.
        return string == null || "".equals(string) || "null".equals(string) || "\"\"".equals(string);
    }

    /**
     * This method is used to check if the app have access to network.
     *
     * @param context The Context in which the activity is running.
     * @return return true if there's an internet connection. Otherwise return false
     */
    public static boolean checkNetworkConnect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager the device counts as offline.
        if (connectivityManager == null) {
            return false;
        }

        // On API 23 and above only Wi-Fi, cellular and VPN count as connected. Other transports,
        // such as Ethernet, return false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

            // Null capabilities, as when there is no active network, mean offline.
            return capabilities != null &&
                    (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
        } else {
            @SuppressWarnings("deprecation")
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            return activeNetwork != null && activeNetwork.isConnected();
        }
    }

    /**
     * Displays an alert/error dialog. Pressing its button either finishes the activity
     * or forces the app to exit.
     *
     * @param title      String  Title of the dialog box
     * @param message    String  The description of the dialog
     * @param forceClose boolean If true, display OK button that forces the app to close.
     *                   Else, display OK button that dismisses the dialog and finishes the activity
     */
    public static void showErrorDialog(final Activity activity, String title, String message, boolean forceClose) {
        // The dialog has a single button, and forceClose decides what that button does.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(title);
        alert.setMessage(message);
        if (forceClose) {
            // "OK" button that closes the application
            alert.setPositiveButton("OK (Close App)", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Moves the task to the back before killing the process.
                    activity.moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        } else {
            // "OK" button that closes the dialog and the activity
            alert.setPositiveButton("OK (Close)", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
        }

        alert.show();
    }

    /**
     * Method that reads contents from a local file.
     *
     * @param fileName Filename from which to read the contents
     * @return String A string value of the contents from the locally stored file. Null if file is not found.
     */
    public static String readFromLocalStoredFile(String fileName) {
        // Returns the lines joined with "\n" and no trailing newline, so "a\nb\n" reads as "a\nb".
        // A missing file returns null without logging. Other errors are logged and also return
        // null.
        String returnVal = null;
        try {
            InputStream is = SelravanSdk.getSdkContext().openFileInput(fileName);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            boolean isFirstLine = true;

            while ((line = bufferedReader.readLine()) != null) {
                if (isFirstLine) {
                    isFirstLine = false;
                } else {
                    sb.append("\n");
                }
                sb.append(line);
            }

            is.close();
            returnVal = sb.toString();
        } catch (FileNotFoundException e) {
            // Do nothing (just return null)
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error when reading contents for locally stored file named " + fileName + ". Exception message: " + e.getMessage());
        }

        return returnVal;
    }

    /**
     * Writes the contents from a string value to a local file.
     *
     * @param fileName  Filename to which the contents will be written
     * @param fileValue String value that will be written to the file
     */
    public static void writeToLocalStoredFile(String fileName, String fileValue) {
        try {
            // MODE_PRIVATE replaces any earlier content. Failures are only logged.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(SelravanSdk.getSdkContext().openFileOutput(fileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(fileValue);
            outputStreamWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error when writing contents for locally stored file named " + fileName + ". Exception message: " + e.getMessage());
        }
    }

    /**
     * Blocking network read. BitmapFactory returns null when the data cannot be decoded.
     */
    public static Bitmap getBitmap(String url) throws IOException {
        try (InputStream inputStream = new URL(url).openConnection().getInputStream()) {
            return BitmapFactory.decodeStream(inputStream);
        }
    }

    /**
     * IO errors are silently ignored, so callers cannot tell whether the write happened.
     */
    public static void writeToFile(Context context, String fileName, String data) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {
        }
    }

    /**
     * Unlike readFromLocalStoredFile, this puts "\n" before every line, so "a" reads as "\na". Any
     * failure, including a missing file, returns "".
     */
    public static String readFromFile(Context context, String fileName) {
        String ret = "";

        try {
            InputStream inputStream = context.openFileInput(fileName);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append("\n").append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (Exception ex) {
            // nothing to do
        }

        return ret;
    }

    /**
     * Appends to the stored list without checking for duplicates. If the stored list cannot be
     * read, a new list replaces it. A null promotion rewrites the list unchanged.
     */
    public static void saveCustomPromotion(Context context, CustomPromotion customPromotion) {
        try {
            List<CustomPromotion> customPromotionList = getCustomPromotionList(context);
            if (customPromotionList == null) {
                customPromotionList = new ArrayList<>();
            }
            if (customPromotion != null) {
                customPromotionList.add(customPromotion);
            }
            Gson gson = new Gson();
            String json = gson.toJson(customPromotionList);
            SelravanUtil.writeToFile(context, "promotion.txt", json);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for a missing or empty file and for JSON that fails to parse.
     */
    public static List<CustomPromotion> getCustomPromotionList(Context context) {
        try {
            String data = readFromFile(context, "promotion.txt");
            if (!isEmpty(data)) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<CustomPromotion>>() {
                }.getType();
                return gson.fromJson(data, listType);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tries the store app first and opens the web page only if that fails.
     */
    public static void crossDeeplinkToNASOrWebGamePage(Context context, String gameId) {
        if (!crossDeeplinkToNASGamePage(context, gameId)) {
            crossDeeplinkToWebGamePage(context, gameId);
        }
    }

    private static void crossDeeplinkToWebGamePage(Context context,
                                                  String gameId) {
        // gameId is concatenated without encoding.
        Uri url = Uri.parse("https://www.portal.example/games/" + gameId + "/");
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static boolean crossDeeplinkToNASGamePage(Context context,
                                                     String gameId) {
        Uri url = Uri.parse("com.project.selravan://deeplink.gamedetails/param?titleId=" + gameId);
        Intent intent = new Intent(Intent.ACTION_VIEW, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The link must resolve and the store package must be installed. If either check fails,
        // this returns false and the caller falls back to the web page.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.getPackageManager().getApplicationInfo(Constants.SELRAVAN_STORE_PACKAGE, 0);

                context.startActivity(intent);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d(Constants.SELRAVAN_STORE_PACKAGE + " not installed");
            }
        }
        return false;
    }
}
