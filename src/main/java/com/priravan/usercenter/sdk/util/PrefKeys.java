/*
 * Constants naming preference keys. The fields are static but not final, so any code can reassign
 * a key.
 */
package com.priravan.usercenter.sdk.util;

public class PrefKeys {
    public static String KEY_BIND_IS_LOGING = "sp_bind_is_loging";
    public static String KEY_BIND_IS_PAY = "sp_bind_is_pay";
    public static String KEY_BIND_MAX_TIMES = "sp_bind_max_times";
    public static String KEY_BIND_MAX_DAYS = "sp_bind_max_days";
    public static String KEY_LAST_SHOW_DAY = "sp_last_show_day";
    public static String KEY_SHOWED_TIMES = "sp_showed_times";
}
