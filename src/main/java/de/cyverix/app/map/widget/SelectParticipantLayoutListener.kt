/*
 * One-shot layout listener that scrolls the favorites bar to a given entry once layout has run.
 * Every entry is assumed to be as wide as the first child.
 */
package de.cyverix.app.map.widget

import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView

import androidx.core.view.children

class SelectParticipantLayoutListener(
        private val root: HorizontalScrollView,
        private val fragment: AthleteDetailFragment,
        private val index: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        try {
            root.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            // Scrolls so that the favorite at the given index is visible, using the width of the first entry
            fragment.binding?.bottomSheet?.favoritesBar?.post {
                // Example: index 3 with a first child 120 px wide scrolls to x = 360; with no
                // children the width is 0, so it scrolls to 0.
                fragment.binding?.bottomSheet?.favoritesBarScrollView?.smoothScrollTo(index * (fragment.binding?.bottomSheet?.favoritesBar?.children?.firstOrNull()?.width ?: 0), 0)
            }
        } catch (ex: IllegalStateException) {
            fragment.sendFirebaseEventForException("selectParticipant(..)", ex)
        }
    }
}
