/*
 * Static store for app state kept in two SharedPreferences files: a private file named "prefs"
 * holds launch stats, bookmarks, completion flags, notes, last position, quiz scores, rating flags
 * and premium data, and the default file holds one code-scrolling option. init must run first
 * because every accessor uses the static fields it fills, and it also counts the launch. Per-item
 * keys are built by joining a content type, a number and a suffix. Most writes use asynchronous
 * apply on one shared editor, while the premium changes use synchronous commit.
 */
package com.dramevio.pascalprogramming.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Pair;

import com.dramevio.pascalprogramming.MainApplication;
import com.dramevio.pascalprogramming.storage.ContentLoader;

public class Preferences {
    public final static String TAG = "Preferences";
    private static SharedPreferences prefs;
    /**
     * One editor shared by every write method.
     */
    private static SharedPreferences.Editor prefsEditor;
    private static SharedPreferences defPrefs;
    private static SharedPreferences.Editor defPrefsEditor;

    public static void init(Context activityContext) {
        // The default file is opened through the application context, not the activityContext
        // passed in.
        defPrefs = PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext());
        prefs = activityContext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Example: a stored 4 becomes 5; the very first launch stores 1.
        int launchCount = prefs.getInt("launchCount", 0);
        prefsEditor.putInt("launchCount", ++launchCount);

        long dateOfFirstLaunch = prefs.getLong("dateOfFirstLaunch", -1);
        // -1 marks a missing value, so the first launch time is written once and kept afterwards.
        if (dateOfFirstLaunch == -1) {
            prefsEditor.putLong("dateOfFirstLaunch", System.currentTimeMillis());
        }
        prefsEditor.apply();

        Log.d(TAG, "init prefs done");
    }

    public static int getLaunchCount() {
        return prefs.getInt("launchCount", 0);
    }

    public static long getDateOfFirstLaunch() {
        return prefs.getLong("dateOfFirstLaunch", -1);
    }

    /**
     * Key example: type "Lesson" and number 3 give "Lesson3_bookmarked"; the completion and notes
     * keys follow the same pattern with their own suffixes.
     */
    public static boolean isBookmarked(String contentType, int contentNumber) {
        return prefs.getBoolean(contentType + contentNumber + "_bookmarked", false);
    }

    public static void setBookmarked(String contentType, int contentNumber, boolean bookmarked) {
        prefsEditor.putBoolean(contentType + contentNumber + "_bookmarked", bookmarked).apply();
    }

    public static boolean isCompleted(String contentType, int contentNumber) {
        return prefs.getBoolean(contentType + contentNumber + "_completed", false);
    }

    public static void setCompleted(String contentType, int contentNumber, boolean completed) {
        prefsEditor.putBoolean(contentType + contentNumber + "_completed", completed).apply();
    }

    /**
     * Opening new content resets the saved scroll to 0, so an old offset is not applied to a
     * different page.
     */
    public static void setLastVisitedContent(ContentLoader.ContentType contentType, int contentNumber, int pageNumber) {
        prefsEditor.putString("contentType", contentType.toString());
        prefsEditor.putInt("contentNumber", contentNumber);
        prefsEditor.putInt("pageNumber", pageNumber);
        prefsEditor.putInt("pageScrollY", 0);
        prefsEditor.apply();
    }

    public static void setLastVisitedContentPage(int pageNumber) {
        prefsEditor.putInt("pageNumber", pageNumber).apply();
    }

    public static void setLastVisitedContentPageScrollY(int scrollY) {
        prefsEditor.putInt("pageScrollY", scrollY).apply();
    }

    /**
     * Returns null until setLastVisitedContent has run once; LastVisitedContent turns the stored
     * type string back into the enum.
     */
    public static LastVisitedContent getLastVisitedContent() {
        String contentType = prefs.getString("contentType", null);

        if (contentType == null)
            return null;

        int contentNumber = prefs.getInt("contentNumber", -1);
        int pageNumber = prefs.getInt("pageNumber", -1);
        int pageScrollY = prefs.getInt("pageScrollY", -1);

        return new LastVisitedContent(contentType, contentNumber, pageNumber, pageScrollY);
    }

    public static int getLastVisitedContentPageScrollY() {
        return prefs.getInt("pageScrollY", -1);
    }

    public static void saveNotes(String contentType, int contentNumber, String notes) {
        prefsEditor.putString(contentType + contentNumber + "_notes", notes).apply();
    }

    public static String getNotes(String contentType, int contentNumber) {
        // Returns an empty string when no notes were saved.
        return prefs.getString(contentType + contentNumber + "_notes", "");
    }

    public static boolean hasUserRatedApp() {
        return prefs.getBoolean("hasUserRatedApp", false);
    }

    public static void userHasRatedApp() {
        prefsEditor.putBoolean("hasUserRatedApp", true).apply();
    }

    public static boolean isRateAppCardVisible() {
        return prefs.getBoolean("rateAppCardTurnedOn", false);
    }

    public static void setRateAppCardVisible(boolean isVisible) {
        prefsEditor.putBoolean("rateAppCardTurnedOn", isVisible).apply();
    }

    public static void setQuizScore(int quizNr, int score, int maxScore) {
        prefsEditor.putInt("quiz_" + quizNr + "_score", score);
        prefsEditor.putInt("quiz_" + quizNr + "_maxScore", maxScore);
        prefsEditor.apply();
    }

    /**
     * Both values default to 0, so an unplayed quiz reads as (0, 0), and callers dividing score by
     * maxScore must handle zero.
     */
    public static Pair<Integer, Integer> getQuizScoreInfo(int quizNr) {
        int score = prefs.getInt("quiz_" + quizNr + "_score", 0);
        int maxScore = prefs.getInt("quiz_" + quizNr + "_maxScore", 0);

        return new Pair<>(score, maxScore);
    }

    public static int getQuizScore(int quizNr) {
        return prefs.getInt("quiz_" + quizNr + "_score", 0);
    }

    /**
     * Premium holds only when "p_dop" exists and the first 10 characters of the stored
     * "aXNQcmVtaXVt" value equal those of encrypt("yes" + decrypt(p_dop)). setAsPremium writes
     * both values from the same timestamp so that they match. A null encryption result counts as
     * not premium.
     */
    public static boolean isPremium() {
        String pString = prefs.getString("p_dop", "-1");
        if (pString.equals("-1")) {
            return false;
        } else {
            String checkString = Utils.Security.encrypt("yes" + Utils.Security.decrypt(pString));

            if (checkString == null)
                return false;

            if (prefs.contains("aXNQcmVtaXVt ")) {
                prefsEditor.putString("aXNQcmVtaXVt", checkString).apply();
            }

            return prefs.getString("aXNQcmVtaXVt", "no").substring(0, 10).equals(checkString.substring(0, 10));
        }
    }

    public static float getTotalAmountDonated() {
        return prefs.getFloat("totalDonated", 0.0f);
    }

    /**
     * The premium keys are written only on the first qualifying purchase, so later calls keep the
     * original timestamp, while the donated total grows on every call. Example: a total of 2.0
     * plus 0.99 stores 2.99. commit writes synchronously, along with any other edits pending on
     * the shared editor.
     */
    public static void setAsPremium(float amountDonated) {
        if (!isPremium()) {
            long currentEpochTime = System.currentTimeMillis();
            prefsEditor.putString("p_dop", Utils.Security.encrypt(String.valueOf(currentEpochTime)));
            prefsEditor.putString("aXNQcmVtaXVt", Utils.Security.encrypt("yes" + currentEpochTime));
        }

        float totalDonated = prefs.getFloat("totalDonated", 0.0f);
        prefsEditor.putFloat("totalDonated", totalDonated + amountDonated);
        prefsEditor.commit();
    }

    /**
     * Removing "p_dop" alone is enough for isPremium to return false at its first check.
     */
    public static void removePremium() {
        prefsEditor.remove("p_dop").commit();
    }

    public static boolean isCodeScrollingUserEnabled() {
        // The option value "0", which is also the default when unset, means user-enabled
        // scrolling.
        return defPrefs.getString("code_scroll_behaviour", "0").equals("0");
    }

    public static class LastVisitedContent {
        public ContentLoader.ContentType contentType;
        public int contentNumber;
        public int pageNumber;
        public int pageScrollY;

        public LastVisitedContent(String contentType, int contentNumber, int pageNumber, int pageScrollY) {
            // Only the exact string "Lesson" maps to LESSON; every other value maps to TOPIC.
            this.contentType = contentType.equals("Lesson") ? ContentLoader.ContentType.LESSON : ContentLoader.ContentType.TOPIC;
            this.contentNumber = contentNumber;
            this.pageNumber = pageNumber;
            this.pageScrollY = pageScrollY;
        }
    }
}
