/*
 * Stores each widget's on/off state as a boolean under its prefKey, reading false when it was
 * never set. apply saves in the background. getInstance wraps the app's default preferences.
 */
package org.britevel.android.utils.prefs

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import org.britevel.android.fragments.widget.TowerWidgets

class BriteVelPrefs(private val prefs: SharedPreferences) {
    fun enableWidget(widget: TowerWidgets, enable: Boolean) {
        prefs.edit().putBoolean(widget.prefKey, enable).apply()
    }

    fun isWidgetEnabled(widget: TowerWidgets) = prefs.getBoolean(widget.prefKey, false)

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = BriteVelPrefs(PreferenceManager.getDefaultSharedPreferences(context))
    }
}
