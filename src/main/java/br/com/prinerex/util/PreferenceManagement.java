/*
 * Keeps settings and session state in one private SharedPreferences file behind a single
 * process-wide instance. getInstance(Context) creates that instance, or replaces it when a
 * different application context arrives; getInstance() without arguments returns it and throws
 * while none exists. The typed getters and setters go through a few private helpers that turn null
 * into an empty string or a removed key and write with apply(), so later reads see a value at once
 * while the disk write happens in the background. clearSession() wipes every key except a short
 * keep-list.
 */
package br.com.prinerex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session values (SharedPreferences). getInstance() works once a
 * Context was given, which CustomApplication does at start. String getters return "" when unset.
 */
public class PreferenceManagement {

    /**
     * Every value lives in this file; renaming it would leave the old values unread.
     */
    private static final String FILE = "prinerex_preferences";
    /**
     * Each permission is stored under this prefix plus its name, e.g. permission_MONITORING_APP.
     */
    private static final String PERMISSION_PREFIX = "permission_";
    /**
     * Type of a permission the user holds; LoginPresenter requires it for MONITORING_APP too.
     */
    private static final String PERMISSION_GRANTED = "ACCESS";

    /**
     * The one instance for the process; both getInstance methods read and write it under the class
     * lock.
     */
    private static PreferenceManagement instance;

    /**
     * Kept so getInstance can tell whether a different application context was passed.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private PreferenceManagement(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceManagement getInstance(Context context) {
        // Falls back to the given context when it has no application context.
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by identity: the same application object reuses the instance, another one gets
        // a new instance over the same file.
        if (instance == null || instance.context != application) {
            instance = new PreferenceManagement(application);
        }
        return instance;
    }

    public static synchronized PreferenceManagement getInstance() {
        // Throws until getInstance(Context) has run once.
        if (instance == null) {
            throw new IllegalStateException("PreferenceManagement used before the application started");
        }
        return instance;
    }

    /**
     * Forgets the logged-in session: ids, password, permissions and counters. The e-mail, the
     * environment and the push token (of this phone) stay; the access token is cleared by the
     * caller once the logout request, which still sends it, has been answered.
     */
    public void clearSession() {
        SharedPreferences.Editor editor = preferences.edit();
        // Goes through the keys stored now, so permission keys, counters and flags are all removed
        // unless named in the keep-list, which matches exact names.
        for (String key : preferences.getAll().keySet()) {
            if (!key.equals("userEmail") && !key.equals("environment") && !key.equals("pushToken")
                    && !key.equals("accessToken")) {
                editor.remove(key);
            }
        }
        // All removals are committed together in one apply().
        editor.apply();
    }

    private String getString(String key) {
        // Returns "" for a missing key, so an unset value and a stored empty string look the same.
        return preferences.getString(key, "");
    }

    private void putString(String key, String value) {
        // null is stored as "", so a later read returns "" and never null.
        preferences.edit().putString(key, value == null ? "" : value).apply();
    }

    private Long getLong(String key) {
        // contains() tells unset (null) from a stored 0; a key holding a non-long value makes
        // getLong throw ClassCastException.
        return preferences.contains(key) ? preferences.getLong(key, 0L) : null;
    }

    private void putLong(String key, Long value) {
        if (value == null) {
            // Removing the key, rather than storing 0, makes getLong return null afterwards.
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putLong(key, value).apply();
        }
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getAccessToken() {
        return getString("accessToken");
    }

    public void setAccessToken(String token) {
        putString("accessToken", token);
    }

    /**
     * The logged-in user's id, or null when nobody is logged in.
     */
    public Long getUserId() {
        // null until setUserId stores a value, and again after clearSession.
        return getLong("userId");
    }

    public void setUserId(Long userId) {
        putLong("userId", userId);
    }

    public String getUserEmail() {
        return getString("userEmail");
    }

    public void setUserEmail(String email) {
        putString("userEmail", email);
    }

    public String getUserPassword() {
        return getString("userPassword");
    }

    public void setUserPassword(String password) {
        putString("userPassword", password);
    }

    public Long getUserBrand() {
        return getLong("userBrand");
    }

    public void setUserBrand(Long brand) {
        putLong("userBrand", brand);
    }

    /**
     * JSON object of the user's parameters (e.g. "audioNotification").
     */
    public String getUserParameters() {
        // "" when unset, which is not valid JSON, so a caller parsing it must handle the empty
        // case.
        return getString("userParameters");
    }

    public void setUserParameters(String parametersJson) {
        putString("userParameters", parametersJson);
    }

    public String getPushToken() {
        // The push token survives clearSession, while pushTokenId below is removed by it.
        return getString("pushToken");
    }

    public void setPushToken(String token) {
        putString("pushToken", token);
    }

    public Long getPushTokenId() {
        return getLong("pushTokenId");
    }

    public void setPushTokenId(Long id) {
        putLong("pushTokenId", id);
    }

    public String getSessionId() {
        return getString("sessionId");
    }

    public void setSessionId(String sessionId) {
        putString("sessionId", sessionId);
    }

    public int getAlarmsCount() {
        // 0 when never stored or after clearSession.
        return preferences.getInt("alarmsCount", 0);
    }

    public void setAlarmsCount(int count) {
        preferences.edit().putInt("alarmsCount", count).apply();
    }

    public int getDevicesPage() {
        // 0 when never stored or after clearSession.
        return preferences.getInt("devicesPage", 0);
    }

    public void setDevicesPage(int page) {
        preferences.edit().putInt("devicesPage", page).apply();
    }

    /**
     * True in development mode.
     */
    public boolean getEnvironment() {
        // false by default; survives clearSession.
        return preferences.getBoolean("environment", false);
    }

    public void setEnvironment(boolean developmentMode) {
        putBoolean("environment", developmentMode);
    }

    /**
     * Whether the logged-in user holds the permission (received with type ACCESS at login).
     */
    public boolean getPermissionsStatus(String permissionName) {
        // Only the exact, case-sensitive text "ACCESS" counts; an unset permission reads as "" and
        // gives false.
        return PERMISSION_GRANTED.equals(preferences.getString(PERMISSION_PREFIX + permissionName, ""));
    }

    public void setPermissionsStatus(String permissionName, String type) {
        // The type is stored as given; a null type becomes "" and so reads as not granted.
        putString(PERMISSION_PREFIX + permissionName, type);
    }

    public String getSmartphoneImei() {
        return getString("smartphoneImei");
    }

    public void setSmartphoneImei(String imei) {
        putString("smartphoneImei", imei);
    }

    public boolean hasSmartphoneImei() {
        // An IMEI stored as an empty string also counts as none.
        return !getSmartphoneImei().equals("");
    }

    public String getSmartphoneTrackingId() {
        return getString("smartphoneTrackingId");
    }

    public void setSmartphoneTrackingId(String id) {
        putString("smartphoneTrackingId", id);
    }

    public boolean hasShownFirstPresentation() {
        // Independent of hasShownPresentation; each flag has its own key and is false until set.
        return preferences.getBoolean("shownFirstPresentation", false);
    }

    public void setShownFirstPresentation(boolean shown) {
        putBoolean("shownFirstPresentation", shown);
    }

    public boolean hasShownPresentation() {
        return preferences.getBoolean("shownPresentation", false);
    }

    public void setShownPresentation(boolean shown) {
        putBoolean("shownPresentation", shown);
    }

    public void setHasSuccessfullyRegisteredVoucher(boolean value) {
        putBoolean("hasSuccessfullyRegisteredVoucher", value);
    }

    public void setLoadingSession(boolean loading) {
        putBoolean("loadingSession", loading);
    }

    public boolean shouldLoadSession() {
        // false by default and removed by clearSession.
        return preferences.getBoolean("shouldLoadSession", false);
    }

    public void setShouldLoadSession(boolean value) {
        putBoolean("shouldLoadSession", value);
    }

    /**
     * Id of the parking area of the current device, 0 when none.
     */
    public void setParkedAreaId(Long areaId) {
        // A null id removes the key instead of storing 0; the key is written as parckedAreaId, and
        // any reader must use that exact spelling.
        putLong("parckedAreaId", areaId);
    }

    public boolean isDebugMode() {
        // false unless the key was stored as true; clearSession removes it.
        return preferences.getBoolean("debugMode", false);
    }

    /**
     * Whether the app was opened from a push notification.
     */
    public boolean isFromPush() {
        // false unless the key was stored as true; clearSession removes it.
        return preferences.getBoolean("fromPush", false);
    }
}
