/*
 * Wraps the private "User" SharedPreferences for string settings and holds the key names used for
 * preferences and intent extras. It can also switch the app's locale.
 */
package com.bravador.monshat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public class ActivityHelper {
    public static String USER_PREFS = "User";
    public static String Language = "language";
    public static String NotLogged = "NOTLOGGED";
    public static String Logged = "LOGGED";
    public static String Login = "LOGIN";

    public static String Lon = "LANG";
    public static String USERLon = "ULANG";
    public static String Lat = "LAT";
    public static String USERLat = "ULAT";
    public static String ApiToken = "apitoken";
    public static String UserPhone = "phone";
    public static String UserId = "id";
    public static String OrderId = "OrderId";
    public static String OrderStatus = "OrderStatus";
    public static String OneSignalToken = "signal_id";


    Context context;
    private SharedPreferences.Editor editor;
    private SharedPreferences userPrefs;

    /**
     * Each instance opens the same named preferences file, so values written through one instance
     * can be read through any other.
     */
    public ActivityHelper(Context context) {
        this.context = context;
        userPrefs = context.getSharedPreferences(
                USER_PREFS, Context.MODE_PRIVATE);
        editor = userPrefs.edit();
    }

    public void clear() {
        // apply writes asynchronously, so the change shows in memory at once but may not yet be on
        // disk.
        editor.clear().apply();
    }

    public void addInfo(String type, String value) {
        editor.putString(type, value).apply();
    }

    public String getInfo(String item, String value) {
        // Returns the given default when the key is absent.
        return userPrefs.getString(item, value);
    }

    public static void ChangeLang(Context context, String lang) {
        // Sets both the JVM default locale and the Context's resource configuration, so strings
        // loaded afterwards from these resources use the new language.
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
