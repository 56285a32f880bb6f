/*
 * Static helpers over the app's default SharedPreferences, reached through the application
 * instance, for one-time dialog and tutorial flags, gallery sync, rate-prompt settings and a lock
 * pattern or digit passcode. Most methods read or write one key directly. The rate settings are
 * also cached in the four static fields: loadRateSettings fills them from storage, and the two
 * rate setters keep memory and storage in step, writing only when the value changes. Two checks
 * also consult Firebase Remote Config. The lock pattern is stored as comma-joined dot ids and read
 * back as an int array for isPatternPassMatch.
 */
package app.ui;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.andrognito.patternlockview.PatternLockView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

import static com.video.downloader.SelfApplication.instance;

public class AppPrefs {
    /**
     * Cached copy of "force_rate_optout"; within this class it is filled by loadRateSettings and
     * changed only through setForceRateOptout.
     */
    public static boolean forceRateOptout;
    public static boolean forceRate;
    /**
     * Cached "rate_x", 6 when nothing is stored; rateSequenceNum below reads "rate_sequence_num"
     * with a default of 1.
     */
    public static int rateX;
    public static int rateSequenceNum;

    /**
     * Exact string comparison with the stored digit passcode; a null pass gives false.
     */
    public static boolean isPatternDigit(String pass) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        return prefs.getString("pattern_pass_digit", "").equals(pass);
    }

    /* ---------------------------------------------------------------------------------------------
     * Boolean one-time flags
     * ---------------------------------------------------------------------------------------------
     */
    public static boolean shouldShowCopyLinkDialog(String token) {
        // The key is the base name plus token, so each token has its own flag; an absent key reads
        // false, so this stays true until markCopyLinkDialogShown runs with the same token.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        return !prefs.getBoolean("copy_link_dialog_show" + token, false);
    }

    public static void markCopyLinkDialogShown(String token) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        prefs.edit().putBoolean("copy_link_dialog_show" + token, true).apply();
    }

    /** Stores whether the user opted out of rate prompts */
    public static void setForceRateOptout(boolean optout) {
        // The write is skipped when the cached field already matches, so this relies on
        // loadRateSettings having filled the cache first.
        if (optout != forceRateOptout) {
            forceRateOptout = optout;
            PreferenceManager.getDefaultSharedPreferences(instance)
                    .edit().putBoolean("force_rate_optout", optout).apply();
        }
    }

    public static boolean shouldShowTrimLimitDialog() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(instance);
        // Stays true until markTrimLimitDialogShown stores the flag.
        return !pref.getBoolean("trim_limit_dialog_show", false);
    }

    /**
     * Call before reading the static rate fields or using the rate setters, because their change
     * checks compare against these cached values.
     */
    public static void loadRateSettings() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(instance);
        forceRate = pref.getBoolean("force_rate", false);
        forceRateOptout = pref.getBoolean("force_rate_optout", false);
        rateX = pref.getInt("rate_x", 6);
        rateSequenceNum = pref.getInt("rate_sequence_num", 1);
    }

    /**
     * False until setPrivacySuggestShow stores a value.
     */
    public static boolean isPrivacySuggestShow() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        return prefs.getBoolean("privacy_suggest_show", false);
    }

    /**
     * Gallery sync counts as on until setGallerySync stores false.
     */
    public static boolean isGallerySync() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        return prefs.getBoolean("gallery_sync", true);
    }

    public static void markBottomViewGuideShown() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(instance);
        pref.edit().putBoolean("on_bottom_view_guide", true).apply();
    }

    /**
     * Stores false in the flag that shouldShowFsMovIntro reads with a default of true, so the
     * intro shows until this runs.
     */
    public static void disableFsMovIntro() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        prefs.edit().putBoolean("fs_mov_intro", false).apply();
    }

    public static void markTrimLimitDialogShown() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(instance);
        pref.edit().putBoolean("trim_limit_dialog_show", true).apply();
    }

    public static boolean shouldShowBottomViewGuide() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(instance);
        return !pref.getBoolean("on_bottom_view_guide", false);
    }

    public static boolean shouldShowFsMovIntro() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(instance);
        return pref.getBoolean("fs_mov_intro", true);
    }

    public static boolean isDownloadManagerEnabled() {
        // The remote flag is checked first; when it is off, the system download provider's state
        // is never queried.
        if (!FirebaseRemoteConfig.getInstance().getBoolean("download_manager")) {
            return false;
        }
        PackageManager pm = instance.getPackageManager();
        // Any of the three disabled states gives false; enabled and default states count as
        // usable.
        int state = pm.getApplicationEnabledSetting("com.android.providers.downloads");
        switch (state) {
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
                return false;
            default:
                return true;
        }
    }

    /**
     * Defaults to true; LinkWebViewClient.handleResult also stores true here when no video is
     * resolved.
     */
    public static boolean isMovVersion() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        return prefs.getBoolean("mov_version", true);
    }

    /**
     * Removes the key, so isPatternDigit falls back to its empty default afterwards.
     */
    public static void clearPatternPassDigit() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        prefs.edit().remove("pattern_pass_digit").apply();
    }

    /**
     * Stores an empty string instead of removing the key; getPatternPass treats that as no pattern
     * and returns null.
     */
    public static void clearPatternPass() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        prefs.edit().putString("pattern_pass", "").apply();
    }

    public static boolean shouldForceRate() {
        // Non-short-circuit |, so the remote "force_rate" flag is read even when forceRate is
        // already true.
        return FirebaseRemoteConfig.getInstance().getBoolean("force_rate") | forceRate;
    }

    /**
     * Uses the same "tutorial_" plus key scheme as markTutorialShown; an unseen key reads false,
     * so this returns true.
     */
    public static boolean shouldShowTutorial(String tutorialKey) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(instance);
        return !pref.getBoolean("tutorial_" + tutorialKey, false);
    }

    public static void saveLocalRate(int rate) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(instance);
        pref.edit().putInt("local_rate", rate).apply();
    }

    /* ---------------------------------------------------------------------------------------------
     * Values setters
     * ---------------------------------------------------------------------------------------------
     */
    public static void setGallerySync(boolean sync) {
        PreferenceManager.getDefaultSharedPreferences(instance)
                .edit().putBoolean("gallery_sync", sync).apply();
    }

    /**
     * Same change-only write as setForceRateOptout; the parameter shadows the field, so the field
     * is reached through the class name.
     */
    public static void setForceRate(boolean forceRate) {
        if (forceRate != AppPrefs.forceRate) {
            AppPrefs.forceRate = forceRate;
            PreferenceManager.getDefaultSharedPreferences(instance)
                    .edit().putBoolean("force_rate", forceRate).apply();
        }
    }

    /**
     * Parses the comma-joined ids that savePatternPass writes; for example "0,4,8" becomes {0, 4,
     * 8}. It returns null when the stored string is empty or missing. A non-numeric entry makes
     * Integer.valueOf throw NumberFormatException.
     */
    public static int[] getPatternPass() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        String pass = prefs.getString("pattern_pass", "");
        if (!TextUtils.isEmpty(pass)) {
            String[] dots = pass.split(",");
            int[] dotsNum = new int[dots.length];
            for (int i = 0; i < dots.length; i++) {
                dotsNum[i] = Integer.valueOf(dots[i]);
            }
            return dotsNum;
        }
        return null;
    }

    public static void setMovVersion(boolean movVersion) {
        PreferenceManager.getDefaultSharedPreferences(instance)
                .edit().putBoolean("mov_version", movVersion).apply();
    }

    public static void markTutorialShown(String tutorialKey) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(instance);
        pref.edit().putBoolean("tutorial_" + tutorialKey, true).apply();
    }

    public static void setPrivacySuggestShow(boolean show) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        prefs.edit().putBoolean("privacy_suggest_show", show).apply();
    }

    public static void savePatternPass(List<PatternLockView.Dot> pattern) {
        // The array is sized to the pattern, so join gives one id per dot in drawing order.
        String[] dots = new String[pattern.size()];
        for (PatternLockView.Dot dot : pattern) {
            // Each dot is stored as row * dot count + column, e.g. row 1, count 3, column 2 gives "5";
            // isPatternPassMatch must use the same formula.
            dots[pattern.indexOf(dot)] = String.valueOf(dot.getId());
        }
        // An empty pattern joins to an empty string, which getPatternPass reads back as null.
        String pass = TextUtils.join(",", dots);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        prefs.edit().putString("pattern_pass", pass).apply();
    }

    public static void savePatternPassDigit(String pass) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        prefs.edit().putString("pattern_pass_digit", pass).apply();
    }

    /**
     * A null stored pattern or a length mismatch fails at once; otherwise ids are compared
     * position by position. For example, stored {0, 4, 8} matches only a three-dot pattern whose
     * ids are 0, 4 and 8 in that order. pattern itself must be non-null.
     */
    public static boolean isPatternPassMatch(int[] correctPattern, List<PatternLockView.Dot> pattern) {
        if (correctPattern == null || correctPattern.length != pattern.size()) {
            return false;
        }
        for (int i = 0; i < correctPattern.length; i++) {
            int dotNum = correctPattern[i];
            PatternLockView.Dot dot = pattern.get(i);
            if (dotNum != dot.getId()) {
                return false;
            }
        }
        return true;
    }

    /**
     * p1 must be non-null, while a null p2 returns false. The loop advances while the dots match,
     * so i reaches p2.size() only when every position is equal; for example [a, b] against [a, c]
     * stops at 1 and returns false.
     */
    public static boolean isPatternEqual(List<PatternLockView.Dot> p1, List<PatternLockView.Dot> p2) {
        if (p2 == null || p2.size() != p1.size()) {
            return false;
        }
        int i = 0;
        while (i < p2.size() && p2.get(i).equals(p1.get(i))) ++i;
        return i == p2.size();
    }
}
