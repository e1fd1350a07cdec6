/*
 * Wraps one private SharedPreferences file named app_prefs. init must run before any other call,
 * because otherwise the lateinit field throws UninitializedPropertyAccessException.
 */
package app.ralvotia.util

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own preferences (token, url, login flag, stored user). App.onCreate calls init.
 */
object PrefManager {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    }

    /**
     * A missing key gives an empty string, never null.
     */
    fun getString(key: String): String = prefs.getString(key, "") ?: ""

    /**
     * apply writes to disk in the background, but reads made right after it already see the new
     * value.
     */
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    /**
     * Removes every key, including the token and the stored user.
     */
    fun clear() = prefs.edit().clear().apply()
}
