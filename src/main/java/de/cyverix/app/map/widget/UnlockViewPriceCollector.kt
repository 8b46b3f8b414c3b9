/*
 * Flow collector that writes each emitted price string into both unlock views, the map overlay and
 * the bottom sheet, keeping them in sync.
 */
package de.cyverix.app.map.widget

import de.cyverix.app.databinding.FragmentAthleteDetailBinding

import kotlinx.coroutines.flow.FlowCollector

class UnlockViewPriceCollector(private val binding: FragmentAthleteDetailBinding) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        binding.mapUnlock.unlockViewPrice.text = value
        binding.bottomSheet.bottomSheetUnlock.unlockViewPrice.text = value
    }
}
