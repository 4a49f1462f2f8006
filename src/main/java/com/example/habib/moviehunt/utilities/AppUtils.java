/*
 * Static helpers used across the app: a user-facing message for each Volley error type, a retry
 * policy for Volley requests, a darker shade of a color, a banner ad request, a null-or-empty
 * string check, a connectivity check, simple error dialogs and the headers for Trakt API requests.
 */
package com.example.habib.moviehunt.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.Map;

public class AppUtils {

    private AppUtils() {
    }

    public static SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * NoConnectionError is a NetworkError, so it is tested first.
     */
    public static String getErrorMessage(VolleyError error) {
        if (error instanceof NoConnectionError) {
            return "No internet connection!\nPlease check your network and try again";
        } else if (error instanceof TimeoutError) {
            return "The server took too long to respond.\nPlease try again";
        } else if (error instanceof AuthFailureError) {
            return "The server refused the request (authentication failed)";
        } else if (error instanceof ServerError) {
            return "The server could not handle the request.\nPlease try again later";
        } else if (error instanceof ParseError) {
            return "The server sent data that could not be read";
        } else if (error instanceof NetworkError) {
            // Reached only by NetworkError subclasses other than NoConnectionError, since that one
            // is handled above.
            return "A network error occurred.\nPlease check your network and try again";
        }
        // Any other VolleyError, including a plain one, gets this generic message.
        return "Something went wrong!\nPlease try again";
    }

    public static void applyRetryPolicy(Request<?> request) {
        // 15 s timeout with one retry; with the default backoff multiplier of 1 Volley doubles the
        // timeout for the retry to 30 s, so a request can wait about 45 s in total.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Same hue and saturation, 80% of the brightness, same alpha.
     */
    public static int getDarkerColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Example: a brightness of 1.0 becomes 0.8, so pure white turns into a grey of 204 in each
        // channel.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static void loadAd(AdView adView, Context context) {
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and getActiveNetworkInfo returns null when no network
        // is active; both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showNoInternetDialog(Context context) {
        // Uses the same text that getErrorMessage gives for NoConnectionError.
        showErrorDialog(context, "No internet connection!\nPlease check your network and try again");
    }

    public static void showErrorDialog(Context context, String message) {
        // AlertDialog needs a context that can show a window, normally an Activity; the OK button
        // only dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle("Oops!")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static Map<String, String> getTraktHeaders() {
        // A new map is built on each call, so a caller may add headers to it.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("trakt-api-version", "2");
        headers.put("trakt-api-key", "YOUR_TRAKT_CLIENT_ID");
        return headers;
    }
}
