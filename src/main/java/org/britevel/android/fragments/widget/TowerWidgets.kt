/*
 * Lists the widgets the screen offers, each with label and summary strings, a preference key and,
 * for VIDEO only, a factory for its settings dialog; hasPreferences says whether that factory
 * exists.
 */
package org.britevel.android.fragments.widget

import android.app.DialogFragment

import org.britevel.android.R

enum class TowerWidgets(val labelResId: Int, val descriptionResId: Int, val prefKey: String,
                        private val newPrefFragment: (() -> DialogFragment)? = null) {
    VIDEO(R.string.widget_video, R.string.widget_video_summary, "pref_widget_video", ::ResolutionPref),
    BATTERY(R.string.widget_battery, R.string.widget_battery_summary, "pref_widget_battery");

    // A DialogFragment can be shown only once, so each call gives a new one.
    val prefFragment: DialogFragment?
        get() = newPrefFragment?.invoke()

    fun hasPreferences() = newPrefFragment != null

    companion object {
        /**
         * Gives every constant in declaration order, so VIDEO is always first.
         */
        @JvmStatic
        fun enabledWidgets() = values().toList()
    }
}
