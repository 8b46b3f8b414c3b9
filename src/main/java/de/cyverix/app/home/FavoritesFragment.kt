/*
 * Shows the favorites module as a vertical list inside a ScrollView, built in code. It observes
 * the current meeting's favorites in the database and rebuilds one text row per favorite on every
 * change. A tap on a row asks the host activity to open the athlete-detail module for that
 * participant. The tap passes this module's name as the origin.
 */
package de.cyverix.app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import de.cyverix.app.R
import de.cyverix.app.common.MeetingBaseFragment
import de.cyverix.app.common.dom.ScreenAthleteDetail
import de.cyverix.app.common.util.InjectorUtils
import de.cyverix.app.common.widget.MikaTextView

/**
 * The favorites module: the stored favorites; a tap opens that participant on the map.
 */
class FavoritesFragment : MeetingBaseFragment() {
    private lateinit var list: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        return ScrollView(inflater.context).apply { addView(list) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val padding = resources.getDimensionPixelSize(R.dimen.default_content_margin)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the list
        // is never touched after that.
        InjectorUtils.getDatabase(requireContext()).favoriteDao().getFavorites(viewModel.meetingId).observe(viewLifecycleOwner) { favorites ->
            list.removeAllViews()
            favorites.forEach { favorite ->
                list.addView(MikaTextView(requireContext()).apply {
                    // Null parts are dropped. Name and club give two lines, one of them gives one
                    // line, and neither gives empty text.
                    text = listOfNotNull(favorite.displayName, favorite.club).joinToString("\n")
                    setPadding(padding, padding, padding, padding)
                    // Passing moduleName as the origin makes MeetingActivity put the switch on the
                    // back stack, so Back returns to the favorites.
                    setOnClickListener { activity.navigateTo(ScreenAthleteDetail.TYPE, favorite.idParticipant, moduleName) }
                })
            }
        }
    }
}
