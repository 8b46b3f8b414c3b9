package de.cyverix.app.map

import android.view.View
import android.widget.LinearLayout
import de.cyverix.app.common.dom.AthleteDetailInfoSection
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.map.widget.AthleteDetailFragment

/**
 * An entry of the athlete screen's info grid: the section's label above the result's value.
 */
class MapDetailsTextItem(fragment: AthleteDetailFragment, section: AthleteDetailInfoSection) : LinearLayout(fragment.requireContext()) {
    private val label = MikaTextView(context)
    private val value = MikaTextView(context)

    init {
        orientation = VERTICAL
        label.text = fragment.viewModel.getI18nString(section.label ?: section.key)
        addView(label)
        addView(value)
    }

    /** Shows the result's field named by the section's key; an empty one follows visibilityIfEmpty. */
    fun updateData(fragment: AthleteDetailFragment, section: AthleteDetailInfoSection, splitResultData: SplitResultData) {
        val text = splitResultData.extractStringByReflection(section.key)
        label.setTextColor(fragment.colorPrimaryText)
        value.setTextColor(fragment.colorPrimaryText)
        value.text = if (text.isNullOrBlank()) AthleteDetailFragment.EN_DASH else text
        visibility = when {
            !text.isNullOrBlank() || section.visibilityIfEmpty == "visible" -> View.VISIBLE
            section.visibilityIfEmpty == "hidden" -> View.INVISIBLE
            else -> View.GONE
        }
    }
}
