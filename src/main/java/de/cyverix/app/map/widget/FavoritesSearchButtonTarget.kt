/*
 * Coil image target that sets a successfully loaded drawable as the favorites-bar search button's
 * background; the start and error callbacks leave the current background as it is.
 */
package de.cyverix.app.map.widget

import android.graphics.drawable.Drawable

import coil.target.Target

import de.cyverix.app.databinding.FragmentAthleteDetailBinding

class FavoritesSearchButtonTarget(private val binding: FragmentAthleteDetailBinding): Target {
    override fun onError(error: Drawable?) {
    }

    override fun onStart(placeholder: Drawable?) {
    }

    override fun onSuccess(result: Drawable) {
        binding.bottomSheet.favoritesBarSearchButton.background = result
    }
}
