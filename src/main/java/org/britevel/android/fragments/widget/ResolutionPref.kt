/*
 * Shows a frameless dialog where the user picks one of four video resolutions by tapping a
 * checkbox or its label. Either tap unchecks every box, checks the chosen one, stores its index
 * and sends the matching width and height to the video service. Views and the last choice live in
 * a shared object: onViewCreated fills the view arrays and onDestroyView empties them. The nested
 * adapter lists enabled widgets, caches each row's holder by position and restores each checkbox
 * from preferences, then attaches a listener that saves and broadcasts later changes.
 */
package org.britevel.android.fragments.widget

import android.app.DialogFragment
import android.app.FragmentManager
import android.content.Context
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.taihang.insight.ServiceBase

import org.britevel.android.R
import org.britevel.android.utils.prefs.BriteVelPrefs

class ResolutionPref:DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomDialogTheme);
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.resolution_prefer, container, false)
    }

    // Resolution options and the views bound to them; the index is shared across all arrays
    object array{
        val Resolist= arrayOf(R.string.p1080,R.string.p720,R.string.p480,R.string.p360)
        /**
         * Width and height pair up by index with Resolist, so index 1 yields 1280 by 720.
         */
        val widtharray= arrayOf(1920,1280,720,348)
        val heightarray= arrayOf(1080,720,576,280)

        val chbids= arrayOf(R.id.p1080pchb,R.id.p720pchb,R.id.p480pchb,R.id.p360pchb)
        val textViewIds= arrayOf(R.id.p1080ptxtview,R.id.p720ptxtview,R.id.p480ptxtview,R.id.p360ptxtview)
        /**
         * Entries are null until onViewCreated runs and again after onDestroyView, which is why
         * every use goes through a safe call.
         */
        var chkboxs:Array<CheckBox?> = arrayOfNulls<CheckBox>(Resolist.size)
        var textViewArray: Array<TextView?> = arrayOfNulls<TextView>(Resolist.size)
    /**
     * -1 means no resolution chosen yet; the value lives in the object, so it outlasts any one
     * dialog instance.
     */
    @JvmStatic
    var lastResolution=-1;
        /**
         * Row holders indexed by list position and written by WidgetsAdapter.getView.
         */
        val viewarray: Array<WidgetsAdapter.ViewHolder?> = arrayOfNulls<WidgetsAdapter.ViewHolder>(13)

}
    /**
     * Clears every stored checkbox before checking the one at mIndex, so only one box is left
     * checked; index 2, for example, sends 720 by 576 to the video service.
     */
    class ResolutionClick(index: Int,type:Int) : View.OnClickListener {
        val mIndex=index
        val mType=type
        override fun onClick(v: View?) {
            for (chb in array.chkboxs) {
                if (chb != null) {
                    chb.setChecked(false)
                }
            }
            array.chkboxs[mIndex]?.setChecked(true)
            array.lastResolution=mIndex;

            ServiceBase.getServcieBase().videoService.SetResolution(array.widtharray[mIndex],array.heightarray[mIndex])
        }
    }
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var index = 0;

        // index advances in step with chbids, so checkbox i gets the listener for resolution i.
        for( c in array.chbids){
            array.chkboxs[index] =
                    v.findViewById<CheckBox>(c)
            array.chkboxs[index]?.setOnClickListener(ResolutionClick(index,0))

            index++;
        }
        index=0;
        for (c in array.textViewIds){
            array.textViewArray[index] =v.findViewById<TextView>(c)
            // A tap on the label has the same effect as a tap on its checkbox.
            array.textViewArray[index]?.setOnClickListener(ResolutionClick(index,1))
            index++;
        }

// Re-checks the earlier choice when the dialog opens again.
if(array.lastResolution!=-1)
{
    array.chkboxs[array.lastResolution]?.setChecked(true)
}
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the references so the shared object keeps no views from a destroyed layout.
        array.chkboxs.fill(null)
        array.textViewArray.fill(null)
    }
    class WidgetsAdapter(context: Context, val fm: FragmentManager) :
            ArrayAdapter<TowerWidgets>(context, 0, TowerWidgets.enabledWidgets()) {

        /**
         * Read by WidgetCheckListener to store each row's enabled state.
         */
        val appPrefs: BriteVelPrefs = BriteVelPrefs.getInstance(context)
        val lbm = LocalBroadcastManager.getInstance(context)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val towerWidget = getItem(position)

            var inflatedView: View? = convertView
            // Inflates only when there is no recycled view to reuse.
            if (inflatedView == null) {
                val inflater = LayoutInflater.from(parent.context)
                inflatedView = inflater.inflate(R.layout.list_value_item, parent, false)
            }


            // The holder travels in the view's tag, so a recycled view keeps its holder and
            // viewarray is written only the first time a new view is bound.
            var viewHolder = inflatedView!!.tag as ViewHolder?
            if(viewHolder==null){
                viewHolder = ViewHolder(inflatedView.findViewById(R.id.widget_pref_icon),
                        inflatedView.findViewById(R.id.widget_check),
                        inflatedView.findViewById(R.id.widget_pref_title),
                        inflatedView.findViewById(R.id.widget_pref_summary),
                        inflatedView.findViewById(R.id.widget_pref_info))
                array.viewarray[position]=viewHolder
                inflatedView.tag = viewHolder
            }


            viewHolder.prefIcon?.visibility = if (towerWidget.hasPreferences()) View.VISIBLE else View.GONE
            viewHolder.prefIcon?.setOnClickListener { view ->
                towerWidget.prefFragment?.show(fm, "Widget pref dialog")
            }

            viewHolder.prefTitle?.setText(towerWidget.labelResId)
            viewHolder.prefSummary?.setText(towerWidget.descriptionResId)
            // Unchecking the other rows fires their WidgetCheckListener, so each change is written
            // to preferences and broadcast.
            viewHolder.prefCheck?.setOnClickListener { view->
                for( c in array.viewarray){
                    c?.prefCheck?.setChecked(false);
                }
                viewHolder?.prefCheck?.setChecked(true);
                if(viewHolder?.prefCheck!=array.viewarray[0]?.prefCheck){
                    Thread(Runnable {
                        array.viewarray[0]?.prefCheck?.setChecked(false)
                    })
                }
            }
            // Drop any old listener before restoring the saved state, so setting the box on each bind
            // triggers no callback.
            viewHolder.prefCheck?.setOnCheckedChangeListener(null)
            viewHolder.prefCheck?.setChecked(appPrefs.isWidgetEnabled(towerWidget))
            // Attached only after the saved state is set, so from here on every check change, from
            // a tap or from code, is reported.
            viewHolder.prefCheck?.setOnCheckedChangeListener(WidgetCheckListener(this, towerWidget))

            viewHolder.prefInfo?.setOnClickListener{ view->
                for( c in array.viewarray){
                    c?.prefCheck?.setChecked(false);
                }
                viewHolder?.prefCheck?.setChecked(true);
                if(viewHolder?.prefCheck!=array.viewarray[0]?.prefCheck){
                    Thread(Runnable {
                        array.viewarray[0]?.prefCheck?.setChecked(false)
                    })
                }
            }


            return inflatedView
        }

        class ViewHolder(val prefIcon: ImageView?, val prefCheck: CheckBox?, val prefTitle: TextView?,
                                 val prefSummary: TextView?, val prefInfo: View?)
    }

}
