/*
 * One-shot layout listener that, after a layout pass, makes the favorites bar's search-button
 * background exactly as tall as the favorites scroll view measured.
 */
package de.cyverix.app.map.widget

import android.view.ViewTreeObserver

import de.cyverix.app.databinding.FragmentAthleteDetailBinding

class FavoritesLayoutListener(private val binding: FragmentAthleteDetailBinding) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregisters itself first, so the relayout triggered by the new layout params below does
        // not call this again.
        binding.bottomSheet.favoritesBarScrollView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        val layoutParams = binding.bottomSheet.favoritesBarSearchButtonBg.layoutParams
        layoutParams?.height = binding.bottomSheet.favoritesBarScrollView.height
        // Assigning the params back, rather than only mutating them, makes the view request a new
        // layout with the new height.
        binding.bottomSheet.favoritesBarSearchButtonBg.layoutParams = layoutParams
    }
}
