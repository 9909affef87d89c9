/*
 * Robolectric tests of MainActivity's widget list. They check the row texts and icon visibility,
 * that picking a row selects it alone, saves that to default preferences and broadcasts it
 * locally, and that the resolution dialog remembers its choice and passes the size to the camera's
 * video service. Helpers find rows inside the ListView, and dialog() runs pending main-looper work
 * before looking the dialog up by tag.
 */
package org.britevel.android

import android.app.DialogFragment
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.preference.PreferenceManager
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import com.taihang.insight.ServiceBase
import org.britevel.android.fragments.widget.ResolutionPref
import org.britevel.android.fragments.widget.TowerWidgets
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Built and taken through its lifecycle for every test, because JUnit makes a new test
     * instance for each test method.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val tag = "Widget pref dialog"

    /**
     * The last resolution is kept in a static holder that outlives a single test, so it is reset
     * here. With -1, no box is checked when the dialog first opens, as the icon test expects.
     */
    init {
        ResolutionPref.array.lastResolution = -1
    }

    /**
     * The content view's only child is the ListView, so position indexes its row views directly.
     */
    private fun row(position: Int) =
        (activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(position)

    private fun click(view: View, id: Int) = view.findViewById<View>(id).performClick()

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun dialog(): DialogFragment {
        // Showing a DialogFragment commits a pending transaction, and the dialog can only be found
        // by tag once the main looper has run it.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.fragmentManager.findFragmentByTag(tag) as DialogFragment
    }

    /**
     * Gives one flag per resolution, in the same order as the 1080P, 720P, 480P, 360P labels.
     */
    private fun checked(view: View) = ResolutionPref.array.chbids.map { view.findViewById<CheckBox>(it).isChecked }

    @Test
    fun listShowsEachWidgetWithItsPreferencesIcon() {
        val rows = listOf(row(0), row(1))
        assertEquals(listOf("Video", "Battery"), rows.map { text(it, R.id.widget_pref_title) })
        assertEquals(listOf("Camera video resolution", "Battery level"), rows.map { text(it, R.id.widget_pref_summary) })
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.widget_pref_icon).visibility })
    }

    @Test
    fun pickingARowLeavesItAloneCheckedSavedAndBroadcast() {
        val updates = mutableListOf<Pair<String?, Boolean>>()
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updates.add(intent.getStringExtra("extra_widget_pref_key") to intent.getBooleanExtra("extra_add_widget", false))
            }
        }, IntentFilter("org.britevel.android.ACTION_WIDGET_PREFERENCE_UPDATED"))
        val boxes = listOf(row(0), row(1)).map { it.findViewById<CheckBox>(R.id.widget_check) }
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Gives the two checkboxes followed by the two saved flags, so checked and stored state
        // must agree.
        fun state() = boxes.map { it.isChecked } + TowerWidgets.enabledWidgets().map { prefs.getBoolean(it.prefKey, false) }

        boxes[0].performClick()
        assertEquals(listOf(true, false, true, false), state())
        // Clicking the second row's info area selects Battery and must clear Video in both the
        // view and the preferences.
        click(row(1), R.id.widget_pref_info)
        assertEquals(listOf(false, true, false, true), state())
        val list = row(0).parent as ListView
        // Rebinding both rows through getView must not change anything, so the adapter has to take
        // the state from storage rather than from the reused views.
        listOf(0, 1).forEach { list.adapter.getView(it, row(it), list) }
        assertEquals(listOf(false, true, false, true), state())
        // Local broadcasts are delivered on the main looper, so none arrive until it runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("pref_widget_video" to true, updates.first())
        assertEquals(listOf("pref_widget_video" to false, "pref_widget_battery" to true), updates.takeLast(2))
    }

    @Test
    fun iconOpensResolutionDialogWithTheLastChoiceChecked() {
        click(row(0), R.id.widget_pref_icon)
        val view = dialog().view
        assertEquals(listOf("1080P", "720P", "480P", "360P"), ResolutionPref.array.textViewIds.map { text(view, it) })
        assertEquals(listOf(false, false, false, false), checked(view))

        // After dismissing, the icon gives a new fragment; 480P still being checked shows the
        // choice outlives the dialog.
        click(view, R.id.p480pchb)
        dialog().dismiss()
        click(row(0), R.id.widget_pref_icon)
        assertEquals(listOf(false, false, true, false), checked(dialog().view))
    }

    @Test
    fun choosingAResolutionChecksItAloneAndSetsTheCamera() {
        // The video service is a single shared instance, so it records whatever size the dialog
        // sets.
        val video = ServiceBase.getServcieBase().videoService
        TowerWidgets.VIDEO.prefFragment!!.show(activity.fragmentManager, tag)
        val view = dialog().view

        // Clicking a label selects a resolution just as clicking its checkbox does.
        click(view, R.id.p720ptxtview)
        assertEquals(listOf(false, true, false, false), checked(view))
        assertEquals(1280 to 720, video.width to video.height)
        click(view, R.id.p360pchb)
        assertEquals(listOf(false, false, false, true), checked(view))
        assertEquals(348 to 280, video.width to video.height)
    }
}
