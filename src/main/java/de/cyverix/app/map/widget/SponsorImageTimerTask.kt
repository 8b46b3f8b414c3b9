/*
 * Runs one step of a rotating sponsor image: it waits, loads the current sponsor's image into the
 * bottom sheet, and points the tap action at that sponsor's link. It then asks the fragment to
 * schedule the next step, using the current entry's duration and wrapping the index. Each step
 * creates the next one through the fragment.
 */
package de.cyverix.app.map.widget

import android.content.Intent
import android.net.Uri
import android.view.View

import coil.imageLoader
import coil.request.ImageRequest
import coil.size.Scale

import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.dom.SponsorLink

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

class SponsorImageTimerTask(private val delayMs: Long, private val fragment: AthleteDetailFragment, private val sponsorLinks: List<SponsorLink>, private val index: Int) {

    // Shows the sponsor image at the given index after the delay, then schedules the next one
    suspend fun execute(backgroundCoroutineScope: CoroutineScope) {
        delay(delayMs)
        // Checks the passed scope, which may differ from the calling coroutine's own, and throws
        // CancellationException to stop the chain if that scope was cancelled during the wait.
        backgroundCoroutineScope.coroutineContext.ensureActive()
        fragment.binding?.bottomSheet?.raceTimeSponsorImage?.let { imageView ->
            val imageUrl = AppUtils.getImageUrl(sponsorLinks[index].imgDetailScreen)
            val imageLoader = imageView.context.imageLoader
            val request = ImageRequest.Builder(imageView.context)
                    .data(imageUrl)
                    .target(imageView)
                    .crossfade(true)
                    .scale(Scale.FIT)
                    .build()
            imageLoader.enqueue(request)
        }
        val sponsorLink = sponsorLinks[index].link
        fragment.binding?.bottomSheet?.raceTimeSponsorImage?.let { raceTimeSponsorImageView ->
            if (sponsorLink != null) {
                raceTimeSponsorImageView.setOnClickListener(SponsorImageClickListener(sponsorLink, fragment))
            } else {
                // Clears the listener so the previous sponsor's link does not stay attached to the
                // new image.
                raceTimeSponsorImageView.setOnClickListener(null)
            }
        }
        val nextIndex = index + 1
        val durationMs = sponsorLinks[index].durationMs
        // Wraps around: with 3 links and index 2, nextIndex is 3, so the next step shows index 0.
        val nextSponsorIndex = if (nextIndex >= sponsorLinks.size) {
            0
        } else {
            nextIndex
        }
        // The shown entry's durationMs becomes the next task's delay.
        fragment.startSponsorImageTimer(durationMs, sponsorLinks, nextSponsorIndex)
    }

    companion object {

        @JvmStatic
        fun openSponsorLink(fragment: AthleteDetailFragment, sponsorLink: String, view: View) {
            Intent(Intent.ACTION_VIEW, Uri.parse(sponsorLink)).apply {
                fragment.activity.startActivity(this)
            }
        }

    }

}
