/*
 * Stores a widget's enabled state whenever its checkbox changes, then sends a local broadcast
 * carrying the new state and the widget's preference key.
 */
package org.britevel.android.fragments.widget

import android.content.Intent
import android.widget.CompoundButton

 class WidgetCheckListener(private  val adapter: ResolutionPref.WidgetsAdapter, private val towerWidget: TowerWidgets) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        adapter.appPrefs.enableWidget(towerWidget, isChecked);

        adapter.lbm.sendBroadcast(Intent("org.britevel.android.ACTION_WIDGET_PREFERENCE_UPDATED")
                .putExtra("extra_add_widget", isChecked)
                .putExtra("extra_widget_pref_key", towerWidget.prefKey))
    }
}
