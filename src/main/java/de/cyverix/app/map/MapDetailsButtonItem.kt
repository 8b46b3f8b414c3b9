package de.cyverix.app.map

import android.widget.FrameLayout
import com.google.android.material.button.MaterialButton
import de.cyverix.app.common.dom.AthleteDetailInfoSection
import de.cyverix.app.map.widget.AthleteDetailFragment

/**
 * An entry of the athlete screen's info grid that opens a link.
 */
class MapDetailsButtonItem(fragment: AthleteDetailFragment, section: AthleteDetailInfoSection) : FrameLayout(fragment.requireContext()) {
    val button = MaterialButton(context).apply {
        text = fragment.viewModel.getI18nString(section.label ?: section.key)
    }

    init {
        addView(button)
    }
}
