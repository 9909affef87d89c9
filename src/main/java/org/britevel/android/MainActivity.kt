/*
 * Fills the screen with a single ListView whose rows come from ResolutionPref.WidgetsAdapter,
 * which is handed the activity's fragment manager.
 */
package org.britevel.android

import android.app.Activity
import android.os.Bundle
import android.widget.ListView

import org.britevel.android.fragments.widget.ResolutionPref

class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        list.adapter = ResolutionPref.WidgetsAdapter(this, fragmentManager)
        setContentView(list)
    }
}
