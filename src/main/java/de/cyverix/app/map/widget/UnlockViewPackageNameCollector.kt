/*
 * Flow collector that writes each emitted package name into both unlock views, the map overlay and
 * the bottom sheet, keeping them showing the same text.
 */
package de.cyverix.app.map.widget

import de.cyverix.app.databinding.FragmentAthleteDetailBinding

import kotlinx.coroutines.flow.FlowCollector

class UnlockViewPackageNameCollector(private val binding: FragmentAthleteDetailBinding) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        binding.mapUnlock.unlockViewPackageName.text = value
        binding.bottomSheet.bottomSheetUnlock.unlockViewPackageName.text = value
    }
}
