/*
 * Reacts to each emitted premium flag: true marks premium as purchased and removes the lock, while
 * false checks the selected participant's latest split result to decide whether to lock, then
 * marks premium as unpurchased.
 */
package de.cyverix.app.map.widget

import de.cyverix.app.map.MapViewModel

import kotlinx.coroutines.flow.FlowCollector

class PremiumStatusCollector(private val  fragment: AthleteDetailFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            fragment.mapViewModel.premiumStatus.value = MapViewModel.Companion.PremiumStatus.PURCHASED
            fragment.disablePremiumLock()
        } else {
            val latestSplitResult = fragment.viewModel.getLatestSplitResult(fragment.mapViewModel.selectedParticipantId.value)
            val needPremiumLock = fragment.mapViewModel.needPremiumLock(latestSplitResult)
            // Only turns the lock on; when no lock is needed, whatever lock state exists is left
            // unchanged.
            if (needPremiumLock) {
                fragment.enablePremiumLock()
            }
            fragment.mapViewModel.premiumStatus.value = MapViewModel.Companion.PremiumStatus.UNPURCHASED
        }
    }

}
