// Stand-in for the PreferencesUtils of the trinea Android common library, which no registry here
// serves: the calls this project makes, kept in the app's default SharedPreferences file.
package cn.trinea.android.common.util

import android.content.Context
import android.content.SharedPreferences

object PreferencesUtils {

    /**
     * Uses the default preferences file; the library's own class uses a file named by
     * PREFERENCE_NAME.
     */
    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun putString(context: Context, key: String, value: String?): Boolean =
        preferences(context).edit().putString(key, value).commit()

    fun getString(context: Context, key: String, defaultValue: String?): String =
        preferences(context).getString(key, defaultValue)

    fun putInt(context: Context, key: String, value: Int): Boolean =
        preferences(context).edit().putInt(key, value).commit()

    fun getInt(context: Context, key: String, defaultValue: Int): Int =
        preferences(context).getInt(key, defaultValue)
}
