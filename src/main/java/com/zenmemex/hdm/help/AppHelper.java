package com.zenmemex.hdm.help;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zenmemex.hdm.BuildConfig;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * App facts (version, channel, language) and small checks shared by the screens.
 */
public class AppHelper {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * The manifest's versionName, e.g. "3.3.1"; "" if the package can't be read.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The store channel this build was made for (the build flavor), sent as updateWay.
     */
    public static String getChannelName(Context context) {
        return BuildConfig.FLAVOR;
    }

    /**
     * Country code of the device locale, e.g. "CN" for zh_CN; used when no language was chosen.
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * The "local" value of the H5 pages: CN gives zh_CN, TW/HK/MO give zh_TW, anything else en_US.
     */
    public static String getH5Language(String language) {
        if ("CN".equals(language)) {
            return "zh_CN";
        } else if ("TW".equals(language) || "HK".equals(language) || "MO".equals(language)) {
            return "zh_TW";
        } else {
            return "en_US";
        }
    }

    /**
     * Applies the language saved in "languageSelect" to the context's resources. CN gives
     * simplified Chinese; TW, HK or MO give traditional Chinese; any other non-empty value gives
     * English. Empty falls back to the device locale. Returns the country code the screens keep as
     * their current language.
     */
    public static String applyLanguage(Context context) {
        String baseLanguage = context.getSharedPreferences("languageSelect", Context.MODE_PRIVATE).getString("language", "");
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale locale;
        String currentLanguage;
        if (!"".equals(baseLanguage)) {
            currentLanguage = baseLanguage;
            if ("CN".equals(baseLanguage)) {
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if ("TW".equals(baseLanguage) || "HK".equals(baseLanguage) || "MO".equals(baseLanguage)) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else {
                locale = Locale.ENGLISH;
            }
        } else {
            locale = Locale.getDefault();
            currentLanguage = locale.getCountry();
        }
        config.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        }
        Locale.setDefault(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return currentLanguage;
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isApkDebugable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Creates the folder and any missing parents.
     */
    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
