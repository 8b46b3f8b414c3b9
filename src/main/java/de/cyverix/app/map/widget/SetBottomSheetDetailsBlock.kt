/*
 * Builds the info-section views of the athlete bottom sheet from the meeting config's detail
 * sections, then swaps them into the grid. Text sections are filled from the split result data.
 * Button sections use a static URL handler for their key or an http value taken from the data.
 * Views are created first, and the grid's children are replaced later on the fragment's lifecycle
 * scope.
 */
package de.cyverix.app.map.widget

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.GridLayout

import androidx.core.view.isGone
import androidx.lifecycle.lifecycleScope

import de.cyverix.app.common.dom.AthleteDetailInfoSection
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.map.MapDetailsButtonItem
import de.cyverix.app.map.MapDetailsTextItem

import kotlinx.coroutines.launch

class SetBottomSheetDetailsBlock(private val fragment: AthleteDetailFragment, private val splitResultData: SplitResultData) {

    fun execute() {
        val sectionViews = mutableListOf<View>()
        // If any part of this config chain is null, no views are built, but the launch below still
        // clears the grid.
        fragment.activity.meetingConfig?.global?.screenAthleteDetail?.infoSection?.forEach { section: AthleteDetailInfoSection ->
            val infoView = when (section.type) {
                // A missing type is treated the same as "apidata".
                null, "apidata" -> {
                    MapDetailsTextItem(fragment, section).also { mapDetailsTextItem ->
                        mapDetailsTextItem.updateData(fragment, section, splitResultData)
                    }
                }
                "button" -> {
                    // A static URL handler registered for the key takes priority over any URL
                    // found in the split result data.
                    val staticUrlOnClickListener = fragment.activity.getStaticUrlOnClickListener(section.key)
                    val mapDetailsButtonItem = staticUrlOnClickListener?.let { onClickListener ->
                        MapDetailsButtonItem(fragment, section).also { mapDetailsButtonItem ->
                            mapDetailsButtonItem.button.setOnClickListener(onClickListener)
                        }
                    }
                    mapDetailsButtonItem ?: run {
                        val longUrlString = splitResultData.extractStringByReflection(section.key)
                        // Matches both http and https values; anything else, or a null value,
                        // gives no button.
                        if (longUrlString?.startsWith("http") == true) {
                            MapDetailsButtonItem(fragment, section).also { mapDetailsButtonItem->
                                mapDetailsButtonItem.button.setOnClickListener {
                                    fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(longUrlString)))
                                }
                            }
                        } else {
                            // With "hidden", an invisible placeholder still takes up a grid cell,
                            // so the layout keeps its shape; otherwise the section is dropped.
                            if (section.visibilityIfEmpty == "hidden") {
                                View(fragment.requireContext()).apply {
                                    visibility = View.INVISIBLE
                                }
                            } else {
                                null
                            }
                        }
                    }
                }
                else -> null
            }
            // Skips null and GONE views; INVISIBLE placeholders still get added.
            if (infoView?.isGone == false) {
                // Zero width with column weight 1 makes the sections share the grid's width
                // equally.
                infoView.layoutParams = GridLayout.LayoutParams().apply {
                    width = 0
                    columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f)
                }
                sectionViews.add(infoView)
            }
        }
        fragment.lifecycleScope.launch {
            fragment.binding?.bottomSheet?.infoSection?.removeAllViews()
            sectionViews.forEach {
                fragment.binding?.bottomSheet?.infoSection?.addView(it)
            }
        }
    }

}
