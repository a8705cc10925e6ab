/*
 * Wraps one SharedPreferences file with typed getters and setters. The Context-only constructor
 * and getInstance use a fixed file name in private mode, and getInstance caches that store in a
 * static field that subclasses can also see.
 */
package com.priravan.usercenter.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    private String prefsName;
    protected SharedPreferences prefs;
    protected static PrefsStore instance;

    public PrefsStore(Context context, String prefsName, int mode) {
        this.prefs = context.getSharedPreferences(prefsName, mode);
        this.prefsName = prefsName;
    }

    public PrefsStore(Context context) {
        this(context, "anzhi_sdkcfg", Context.MODE_PRIVATE);
    }

    /**
     * Lazy creation without a lock: the first Context passed decides which store every later
     * caller gets.
     */
    public static PrefsStore getInstance(Context context){
        if(instance == null){
            instance = new PrefsStore(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        if(prefs != null){
            // commit writes synchronously, so the value is saved by the time putString returns.
            prefs.edit().putString(key, value).commit();
        }
    }

    public String getString(String key, String defValue) {
        if(prefs != null){
            return prefs.getString(key, defValue);
        }else{
            return defValue;
        }
    }

    public void putBoolean(String key, boolean value) {
        if(prefs != null){
            prefs.edit().putBoolean(key, value).commit();
        }

    }

    public boolean getBoolean(String key, boolean defValue) {
        // Only getBoolean and getInt guard against a null key by returning the default; the other
        // accessors pass the key straight through.
        if(prefs != null && key != null){
            return prefs.getBoolean(key, defValue);
        }else{
            return defValue;
        }
    }

    public int getInt(String key, int defValue){
        if(prefs != null && key != null){
            return prefs.getInt(key, defValue);
        }else {
            return defValue;
        }
    }

    public void putInt(String key, int value){
        if(prefs != null){
            prefs.edit().putInt(key, value).commit();
        }
    }
}
