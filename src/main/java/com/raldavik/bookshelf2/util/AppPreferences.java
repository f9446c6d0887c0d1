/*
 * Stores the app's user settings in one private SharedPreferences file. Each setter opens an
 * editor, writes its key or keys and commits synchronously, and each getter returns a fixed
 * default while its key is unset. setDirectoryName also calls FileUtils.resetUserDir after its
 * commit.
 */
package com.raldavik.bookshelf2.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private SharedPreferences prefs;

    public AppPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        this.prefs = context.getSharedPreferences("BookShelf", 0);
    }

    public void setFilterMode(int mode) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("pref_filter_mode", mode);
        // commit() writes to storage before it returns, so the caller blocks until the value is
        // saved; the boolean it returns is not used.
        edit.commit();
    }

    /**
     * Mode and condition are saved in one commit, so a reader never sees the new mode paired with
     * the old condition.
     */
    public void setFilter(int mode, String condition) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("pref_filter_mode", mode);
        edit.putString("pref_filter_condition", condition);
        edit.commit();
    }

    public void setUserName(CharSequence name) {
        SharedPreferences.Editor edit = this.prefs.edit();
        // name must not be null, because toString() is called on it.
        edit.putString("pref_user_name", name.toString());
        edit.commit();
    }

    public void setDirectoryName(String name) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("pref_directory_name", name);
        edit.commit();
        FileUtils.resetUserDir();
    }

    public void setFirstLaunch(boolean firstLaunch) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("pref_first_launch", firstLaunch);
        edit.commit();
    }

    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install reports a first launch until setFirstLaunch(false)
        // has been saved.
        return this.prefs.getBoolean("pref_first_launch", true);
    }

    public void setSortMode(int mode) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("pref_sort_mode", mode);
        edit.commit();
    }

    public void setEbookDirectoryName(String name) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("pref_directory_name_ebook", name);
        edit.commit();
    }

    /**
     * Each first-launch flag has its own key and defaults to true, so clearing one leaves the
     * others set.
     */
    public void setFirstLaunchV21(boolean firstLaunch) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("pref_first_launch_21", firstLaunch);
        edit.commit();
    }

    public boolean isFirstLaunchV21() {
        return this.prefs.getBoolean("pref_first_launch_21", true);
    }

    public void setFirstLaunchV83(boolean firstLaunch) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("pref_first_launch_83", firstLaunch);
        edit.commit();
    }

    public boolean isFirstLaunchV83() {
        return this.prefs.getBoolean("pref_first_launch_83", true);
    }

    public void setAutoDownload(boolean autoDownload) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean("pref_auto_download", autoDownload);
        edit.commit();
    }

    public boolean isAutoDownload() {
        return this.prefs.getBoolean("pref_auto_download", true);
    }

    public int getFilterMode() {
        // Returns 0 when no filter mode has been saved; getSortMode uses the same default.
        return this.prefs.getInt("pref_filter_mode", 0);
    }

    public String getFilterCondition() {
        return this.prefs.getString("pref_filter_condition", "");
    }

    public int getSortMode() {
        return this.prefs.getInt("pref_sort_mode", 0);
    }

    public CharSequence getUserName() {
        // Returns the stored String as a CharSequence, and "Unknown" until a name is saved.
        return this.prefs.getString("pref_user_name", "Unknown");
    }

    public String getDirectoryName() {
        return this.prefs.getString("pref_directory_name", "MyBooks");
    }

    public String getEbookDirectoryName() {
        // This default sits inside getDirectoryName's default, but the two keys are independent,
        // and setDirectoryName does not change this one.
        return this.prefs.getString("pref_directory_name_ebook", "MyBooks/eBook");
    }

    /** The base address of the ISBN search site that BookInfoFetchTask asks. */
    public String getSearchSite() {
        // None of this class's setters writes pref_search_site, so through this class only the
        // default address is returned.
        return this.prefs.getString("pref_search_site", "http://search.books.com.tw");
    }
}
