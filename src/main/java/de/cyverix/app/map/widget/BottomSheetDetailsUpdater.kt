/*
 * Fills the athlete detail bottom sheet of an AthleteDetailFragment from a ScreenAthleteDetail
 * layout and the latest split result of the selected participant. updateBottomSheetDetails reads
 * that result once and uses it for the favorite button, the sponsor image rotation, the header
 * views, the race time, the splits table and the premium lock. It also cancels and replaces the
 * fragment's split refresh job. That job runs refreshSplitStatus, which waits for the configured
 * interval and then asks for new split calls; the resulting data can lead to another update. The
 * fragment's binding, favorite observer, sponsor job, refresh job and column widths list are the
 * state shared between calls.
 */
package de.cyverix.app.map.widget

import android.content.Intent
import android.graphics.BlurMaskFilter
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import coil.imageLoader
import coil.request.ImageRequest
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.SharedPrefsManager
import de.cyverix.app.common.data.FavoriteData
import de.cyverix.app.common.dom.AthleteDetailInfoSectionTop
import de.cyverix.app.common.dom.CellProfile
import de.cyverix.app.common.dom.Event
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.ScreenAthleteDetail
import de.cyverix.app.common.dom.Split
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.SplitsTableColumn
import de.cyverix.app.common.dom.SponsorLink
import de.cyverix.app.common.dom.TagMap
import de.cyverix.app.common.util.DateTimeTypeConverter
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import kotlin.random.Random

/**
 * Rebuilds the whole bottom sheet on each call by clearing and recreating its dynamic views. It
 * needs the fragment's view to exist, because it observes on viewLifecycleOwner and calls
 * requireContext. When no split result is known, only the timing hint at the end is updated.
 */
internal fun updateBottomSheetDetails(
    fragment: AthleteDetailFragment,
    screenAthleteDetail: ScreenAthleteDetail
) {
    // Looks up the newest split result for the participant currently selected on the map view
    // model. The selected id is cast to a nullable String before the lookup.
    val lastSplitResult: SplitResultData? =
        fragment.viewModel.getLatestSplitResult(fragment.mapViewModel.selectedParticipantId.value as String?)

    if (lastSplitResult != null) {
        // getEventOrDefault picks the event for the result's event key. If no event comes back,
        // the favorite button and sponsor image are left untouched, but the header, race time and
        // splits table are still built.
        val event =
            fragment.activity.meetingConfig?.global?.getEventOrDefault(lastSplitResult.eventKey)
        if (event != null) {
            // Only the favorites observer of the latest update stays, so an earlier participant's
            // observer neither shows the button nor binds its click.
            fragment.favoriteIdsLiveData?.removeObservers(fragment.viewLifecycleOwner)
            // The logged-in user cannot favorite themselves, so the button is hidden for their own
            // participant id and no observer is attached.
            if (lastSplitResult.idParticipant == fragment.viewModel.getLoginId()) {
                // disable favorite button of own login id
                fragment.binding?.bottomSheet?.infoSectionTopAddFavoriteButton?.visibility =
                    View.GONE
            } else {
                // This runs again on each change of favorite ids until the next update or the end
                // of the view lifecycle, choosing the icon and click action for the current state.
                fragment.viewModel.getFavoriteIdsLiveData().also { fragment.favoriteIdsLiveData = it }
                    .observe(fragment.viewLifecycleOwner) { favorites ->
                        fragment.binding?.bottomSheet?.infoSectionTopAddFavoriteButton?.visibility =
                            View.VISIBLE

                        // Chooses between two states. If the participant is not in the favorites
                        // list, it shows the inactive icon and the click adds them. Otherwise it
                        // shows the active icon and the click removes them.
                        if (fragment.viewModel.getLoginId() != lastSplitResult.idParticipant
                            && !favorites.contains(lastSplitResult.idParticipant)
                        ) {
                            // Coil enqueues the icon load asynchronously with the button as its
                            // target, so the image appears after this observer returns.
                            fragment.binding?.bottomSheet?.infoSectionTopAddFavoriteButton?.let { button ->
                                val uri = AppUtils.getImageUrl(event.getAssetUrl(Event.ASSET_IMG_FAVORITE))
                                val imageLoader = button.context.imageLoader
                                val request = ImageRequest.Builder(button.context)
                                    .data(uri)
                                    .target(button)
                                    .build()
                                imageLoader.enqueue(request)
                            }
                            // favorite button
                            fragment.binding?.bottomSheet?.infoSectionTopAddFavoriteButton?.setOnClickListener {
                                val maxFavorites =
                                    fragment.activity.meetingConfig?.global?.maxFavorites ?: 25
                                // maxFavorites falls back to 25 when the meeting config has none.
                                // At the limit, a localized message containing the limit is
                                // shown instead of adding.
                                if (favorites.size < maxFavorites) {
                                    // The FavoriteData is built from the captured split result and
                                    // the meeting id, and meetingId must be set at this point. The
                                    // button state changes only when the favorites LiveData emits
                                    // again, which runs this observer once more.
                                    fragment.activity.addFavorite(
                                        FavoriteData(
                                            lastSplitResult.idParticipant,
                                            fragment.viewModel.meetingId!!,
                                            lastSplitResult.displayName,
                                            lastSplitResult.displayNameShort,
                                            lastSplitResult.club,
                                            lastSplitResult.eventKey
                                        )
                                    )
                                } else {
                                    Toast.makeText(
                                        fragment.requireContext(),
                                        AppUtils.formatString(
                                            fragment.viewModel.getI18nString(
                                                I18N.Key.FAVORITES_MESSAGE_CONTENT_MAX_FAVOURITES
                                            ),
                                            maxFavorites
                                        ), Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        } else {
                            // The same asynchronous Coil load as above, but with the active
                            // favorite asset.
                            fragment.binding?.bottomSheet?.infoSectionTopAddFavoriteButton?.let { button ->
                                val uri =
                                    AppUtils.getImageUrl(event.getAssetUrl(Event.ASSET_IMG_FAVORITE_ACTIVE))
                                val imageLoader = button.context.imageLoader
                                val request = ImageRequest.Builder(button.context)
                                    .data(uri)
                                    .target(button)
                                    .build()
                                imageLoader.enqueue(request)
                            }
                            fragment.binding?.bottomSheet?.infoSectionTopAddFavoriteButton?.setOnClickListener {
                                // Removal is keyed only by participant id.
                                fragment.activity.removeFavorite(
                                    lastSplitResult.idParticipant
                                )
                            }
                        }
                    }
            }

            // Stops any sponsor rotation left from an earlier update, so two timers never cycle
            // the same image view. When the event has no sponsors, no new job is started.
            fragment.sponsorImageJob?.cancel()
            if (!event.sponsorLinks.isNullOrEmpty()) {
                // Random.nextInt(size) yields an index from 0 to size minus one, so the first
                // sponsor shown differs between updates. The list is known to be non-empty here,
                // which keeps the bound positive.
                val randomIndex: Int = event.sponsorLinks?.size?.let { Random.nextInt(it) }!!
                val displaySponsor: SponsorLink = event.sponsorLinks!![randomIndex]

                fragment.binding?.bottomSheet?.raceTimeSponsorImage?.let { button ->
                    val uri = AppUtils.getImageUrl(displaySponsor.imgDetailScreen)
                    val imageLoader = button.context.imageLoader
                    val request = ImageRequest.Builder(button.context)
                        .data(uri)
                        .target(button)
                        .build()
                    imageLoader.enqueue(request)
                }
                // A click handler is set only for sponsors that carry a link.
                displaySponsor.link?.let { link ->
                    fragment.binding?.bottomSheet?.raceTimeSponsorImage?.setOnClickListener(AthleteDetailClickListener(link, fragment))
                }
                // starting the loop for next sponsor
                if (event.sponsorLinks!!.size > 1) {
                    val nextIndex = randomIndex + 1
                    fragment.startSponsorImageTimer(
                        displaySponsor.durationMs,
                        event.sponsorLinks!!,
                        if (nextIndex >= event.sponsorLinks!!.size) {
                            0
                        } else {
                            nextIndex
                        })
                }
                fragment.binding?.bottomSheet?.raceTimeSponsorImage?.visibility = View.VISIBLE
            } else {
                // no sponsor images, hide sponsor image
                fragment.binding?.bottomSheet?.raceTimeSponsorImage?.visibility = View.GONE
            }
        }

        // the header on the bottom sheet
        fragment.binding?.bottomSheet?.infoSectionTop?.removeAllViews()
        // With no configured header entries, the header falls back to a single bold view with the
        // display name. It uses the same size, line limit, margin and color as the "displayName"
        // entry below.
        if (screenAthleteDetail.infoSectionTop.isEmpty()) {
            val textView = MikaTextView(fragment.requireContext())
            val layoutParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            layoutParams.setMargins(
                0, fragment.resources.getDimension(R.dimen.default_content_margin).toInt(), 0, 0
            )
            textView.textSize = 26f
            textView.maxLines = 5
            textView.setTypeface(textView.typeface, Typeface.BOLD)
            textView.setTextColor(screenAthleteDetail.getColor(ScreenAthleteDetail.COLOR_PRIMARY_TEXT, Color.BLACK))

            textView.text = lastSplitResult.displayName
            textView.layoutParams = layoutParams
            fragment.binding?.bottomSheet?.infoSectionTop?.addView(textView)
        } else {
            // Each configured entry becomes one text view, added in list order. Views are added
            // even when the event is missing, in which case the view stays empty and has no
            // margins.
            screenAthleteDetail.infoSectionTop.forEach { entry: AthleteDetailInfoSectionTop ->
                val textView = MikaTextView(fragment.requireContext())
                val layoutParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                // The event is looked up again for each entry, independently of the lookup at the
                // top.
                val event =
                    fragment.activity.meetingConfig?.global?.getEventOrDefault(lastSplitResult.eventKey)

                if (event != null) {
                    // "eventTitle" and "displayName" are handled specially, and any other key is
                    // treated as a property name of the split result.
                    when (entry.key) {
                        "eventTitle" -> {
                            layoutParams.setMargins(
                                0,
                                fragment.resources.getDimension(R.dimen.default_content_margin)
                                    .toInt(),
                                0,
                                0
                            )

                            textView.text = event.getName()
                            // The event title also sets the background color of the whole header
                            // container, with light gray as the fallback.
                            fragment.binding?.bottomSheet?.infoSectionTopContainer?.setBackgroundColor(
                                event.getColor(Event.COLOR_INFO_SECTION_TOP_BACKGROUND, Color.LTGRAY)
                            )
                            textView.setTextColor(event.getColor(Event.COLOR_EVENT_LABEL_DETAIL_SCREEN_TEXT, Color.WHITE))
                            val backgroundColor = event.getColor(Event.COLOR_EVENT_LABEL_DETAIL_SCREEN_BACKGROUND, Color.BLUE)
                            // A missing corner radius defaults to 8 dp, converted to pixels before
                            // the label background is built from fill color, radius, border color
                            // and border width.
                            val cornerRadius = AppUtils.convertDpToPixel(
                                event.eventLabelCornerRadius ?: 8
                            )
                            val strokeColor = event.getColor(Event.COLOR_EVENT_LABEL_DETAIL_SCREEN_BORDER, Color.DKGRAY)
                            val strokeThickness = event.eventLabelBorderWidth
                            textView.background = AppUtils.getEventLabelBackground(
                                backgroundColor, cornerRadius, strokeColor, strokeThickness
                            )
                            textView.setPadding(
                                AppConstants.UI.EVENT_LABEL_PADDING,
                                0,
                                AppConstants.UI.EVENT_LABEL_PADDING,
                                0
                            )
                        }

                        "displayName" -> {
                            layoutParams.setMargins(
                                0,
                                fragment.resources.getDimension(R.dimen.default_content_margin)
                                    .toInt(),
                                0,
                                0
                            )
                            textView.textSize = 26f
                            textView.maxLines = 5
                            textView.setTypeface(textView.typeface, Typeface.BOLD)
                            // The event's name color wins. The screen's primary text color, or
                            // else black, is used only as the fallback passed to event.getColor.
                            textView.setTextColor(
                                event.getColor(Event.COLOR_INFO_SECTION_TOP_TEXT_NAME, screenAthleteDetail.getColor(ScreenAthleteDetail.COLOR_PRIMARY_TEXT, Color.BLACK))
                            )
                            textView.text = lastSplitResult.displayName
                        }

                        else -> {
                            // Reads the split result property named by the key. A null or blank
                            // value hides the view, but it is still added, so the header keeps one
                            // child per entry.
                            val value = lastSplitResult.extractStringByReflection(entry.key)
                            if (value.isNullOrBlank()) {
                                textView.visibility = View.GONE
                            } else {
                                textView.maxLines = 5
                                textView.setTextColor(
                                    event.getColor(Event.COLOR_INFO_SECTION_TOP_TEXT_NAME, screenAthleteDetail.getColor(ScreenAthleteDetail.COLOR_PRIMARY_TEXT, Color.BLACK))
                                )
                                textView.text = value
                            }
                        }
                    }
                }
                textView.layoutParams = layoutParams
                fragment.binding?.bottomSheet?.infoSectionTop?.addView(textView)
            }
        }

        // the info section
        if (lastSplitResult.status == "F") {
            // Status "F" marks a finished result, so the header reads as the finish time instead
            // of the running race time.
            fragment.binding?.bottomSheet?.raceTimeHeader?.setText(
                fragment.viewModel.getI18nString(I18N.Key.SCREENATHLETEDETAIL_FINISH_TIME)
            )
        } else {
            fragment.binding?.bottomSheet?.raceTimeHeader?.setText(
                fragment.viewModel.getI18nString(I18N.Key.SCREENATHLETEDETAIL_RACE_TIME)
            )
        }

        // The race time view runs its own updates for this participant, and its text is forced to
        // black.
        fragment.binding?.bottomSheet?.raceTimeTextView?.startRaceTimeUpdates(lastSplitResult.idParticipant)
        fragment.binding?.bottomSheet?.raceTimeTextView?.setTextColor(Color.BLACK)

        // The split status refresh runs on a background dispatcher. Since it is tied to the
        // fragment's lifecycle scope, it is cancelled with the fragment; the next update replaces it.
        fragment.splitRefreshJob?.cancel()
        fragment.splitRefreshJob = fragment.lifecycleScope.launch(Dispatchers.Default) {
            refreshSplitStatus(fragment, lastSplitResult)
        }

        // the splits table
        fragment.binding?.bottomSheet?.splitsTable?.removeAllViews()
        // the headers
        val row = TableRow(fragment.requireContext())
        val defaultColumnPadding = fragment.resources.getDimension(R.dimen.default_content_padding_small).toInt()
        screenAthleteDetail.splitsTableColumns.forEach { column: SplitsTableColumn ->
            val textView = MikaTextView(fragment.requireContext())
            textView.setPadding(
                defaultColumnPadding,
                defaultColumnPadding,
                defaultColumnPadding,
                defaultColumnPadding
            )
            // The column's alignment enum maps one to one onto Android gravity constants. The same
            // mapping is repeated for data cells below.
            val gravity = when (column.textAlignment) {
                SplitsTableColumn.TextAlignment.START -> Gravity.START
                SplitsTableColumn.TextAlignment.CENTER -> Gravity.CENTER
                SplitsTableColumn.TextAlignment.END -> Gravity.END
            }
            textView.gravity = gravity
            textView.maxLines = 2
            textView.setTextColor(screenAthleteDetail.getColor(ScreenAthleteDetail.COLOR_PRIMARY_TEXT, Color.BLACK))
            textView.setTypeface(textView.typeface, Typeface.BOLD)
            textView.text = column.widthTemplate

            // Each header column appends one width to fragment.tableWidths: twice the padding plus
            // the measured template width. For example, 8 px padding and a 50 px template give 66.
            // A column without a template appends 0.
            fragment.tableWidths.add(if (column.widthTemplate != null) {
                val bounds = Rect()
                textView.paint.getTextBounds(
                    column.widthTemplate, 0, column.widthTemplate!!.length, bounds
                )

                // add the padding to the width
                defaultColumnPadding * 2 + bounds.width()
            } else {
                0
            })

            // Only a positive width pins the header view. A zero leaves the column free to size
            // itself.
            if (fragment.tableWidths.last() > 0) {
                textView.width = fragment.tableWidths.last()
            }

            // The localized header has the distance unit placeholder replaced with the unit string
            // from shared preferences.
            textView.text = fragment.viewModel.getI18nString(column.header).replace(AthleteDetailFragment.PLACEHOLDER_DIST_UNIT, SharedPrefsManager.getUnitString(fragment.requireContext()))

            row.addView(textView)
        }
        fragment.binding?.bottomSheet?.splitsTable?.addView(row)

        // Data rows are built only when the result has splits. The premium lock is also set only
        // in this branch.
        if (lastSplitResult.splits != null) {
            val additionalFields = lastSplitResult.additionalFields
            val tagMap = if (additionalFields != null) {
                // The tag map comes from the first additional field that starts with the literal
                // {"split_tags. If no field matches, or there are no additional fields, tagMap is
                // null and only default cell colors apply.
                val splitTagsField = additionalFields.find { it.startsWith("{\"split_tags") }
                if (splitTagsField == null) {
                    null
                } else {
                    // Gson maps snake_case JSON names to fields and reads only fields marked with
                    // @Expose. fromJson throws on malformed JSON, and nothing here catches it.
                    val gson = GsonBuilder()
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                        .registerTypeAdapter(DateTime::class.java, DateTimeTypeConverter())
                        .excludeFieldsWithoutExposeAnnotation()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create()
                    gson.fromJson(splitTagsField, TagMap::class.java)
                }
            } else {
                null
            }

            lastSplitResult.splits?.forEach { split: Split ->
                val row = TableRow(fragment.requireContext())
                // columnIndex matches each cell with the header width recorded for the same column
                // position.
                var columnIndex = 0
                screenAthleteDetail.splitsTableColumns.forEach { column: SplitsTableColumn ->
                    val textView = MikaTextView(fragment.requireContext())
                    // The size check guards against a widths list shorter than the column list,
                    // and a zero width again means no fixed width.
                    if (fragment.tableWidths.size > columnIndex
                        && fragment.tableWidths[columnIndex] > 0
                    ) {
                        textView.width = fragment.tableWidths[columnIndex]
                    }
                    // Data cells use a quarter of the header's vertical padding and stay on one
                    // line, so rows remain compact.
                    textView.setPadding(
                        defaultColumnPadding,
                        defaultColumnPadding / 4,
                        defaultColumnPadding,
                        defaultColumnPadding / 4
                    )
                    val gravity = when (column.textAlignment) {
                        SplitsTableColumn.TextAlignment.START -> Gravity.START
                        SplitsTableColumn.TextAlignment.CENTER -> Gravity.CENTER
                        SplitsTableColumn.TextAlignment.END -> Gravity.END
                    }
                    textView.gravity = gravity
                    textView.setSingleLine(true)

                    // Colors start from the column's default cell profile. Magenta and blue are
                    // the fallbacks for a missing or unparsable color.
                    val cellProfile: CellProfile =
                        screenAthleteDetail.getDefaultCellProfile(column.key)
                    var backgroundColor: Int = AppUtils.convertToAndroidColor(
                        cellProfile.colorBg, Color.MAGENTA
                    )
                    var textColor: Int = AppUtils.convertToAndroidColor(
                        cellProfile.colorText, Color.BLUE
                    )

                    // Each tag on this split's key can override the background and text color for
                    // this column. Tags are applied in list order, so the last tag whose profile
                    // sets a color wins. Tags with no profile for the column change nothing.
                    if (tagMap?.splitTags != null) {
                        tagMap?.splitTags?.get(split.key)?.forEach { tag ->
                            val tagProfile: CellProfile? =
                                screenAthleteDetail.getCellProfile(tag, column.key)
                            tagProfile?.colorBg?.let {
                                backgroundColor =
                                    AppUtils.convertToAndroidColor(it, backgroundColor)
                            }
                            tagProfile?.colorText?.let {
                                textColor = AppUtils.convertToAndroidColor(it, textColor)
                            }
                        }
                    }

                    textView.setBackgroundColor(backgroundColor)
                    textView.setTextColor(textColor)

                    // For locked results, the cell text is drawn with a 15 px normal blur mask on
                    // the view's paint. Other cells instead get a software layer.
                    if (fragment.mapViewModel
                            .needPremiumLock(lastSplitResult)) {
                        textView.paint.setMaskFilter(
                            BlurMaskFilter(
                                15f,  // the radius of the blur in pixels
                                BlurMaskFilter.Blur.NORMAL
                            )
                        )
                    } else {
                        textView.setLayerType(
                            View.LAYER_TYPE_SOFTWARE, null
                        )
                    }

                    // Keys starting with an underscore are computed from the split rather than
                    // read from it. An underscore key other than "_speed" and "_pace" shows the
                    // key text itself.
                    val valueString: String = if (column.key.startsWith("_")) {
                        when (column.key) {
                            "_speed" -> {
                                // metersH divided by 1000 gives the value with one decimal, after
                                // division by 1.609344 when metric units are off. For example,
                                // 12000 shows "12.0" in metric and about 7456 / 1000, so "7.5",
                                // otherwise. String.format uses the default locale, so the decimal
                                // separator can be a comma.
                                if (split.metersH != null) {
                                    var value: Double = split.metersH!!.toDouble()
                                    if (!SharedPrefsManager.areMetricUnitsEnabled(
                                            fragment.requireContext()
                                        )
                                    ) {
                                        value /= 1.609344
                                    }
                                    String.format(
                                        "%.1f", (value / 1000)
                                    )
                                } else {
                                    // A missing metersH shows an en dash instead of a number.
                                    AthleteDetailFragment.EN_DASH
                                }
                            }

                            "_pace" -> {
                                if (split.metersH != null && split.metersH?.toDouble() != 0.0) {
                                    // Pace is 3,600,000 divided by metersH, in seconds per km
                                    // (times 1.609344 per mile): metersH 12000 gives 300 seconds
                                    // before formatting. The zero check prevents a division by zero.
                                    AppUtils.convertSecondsToTimeString((1000 * 3600 * (if (SharedPrefsManager.areMetricUnitsEnabled(fragment.requireContext())) 1.0 else 1.609344) / split.metersH!!).toLong())
                                } else {
                                    // A missing or zero metersH also shows an en dash, the same as
                                    // a missing speed.
                                    AthleteDetailFragment.EN_DASH
                                }
                            }

                            else -> {
                                column.key
                            }
                        }
                    } else {
                        // Plain keys read the split field of that name by reflection. A null
                        // result becomes an en dash.
                        split.getFieldByReflection(column.key) ?: AthleteDetailFragment.EN_DASH
                    }

                    // Every cell, computed or read, has the distance unit placeholder replaced.
                    textView.text = valueString.replace(
                        AthleteDetailFragment.PLACEHOLDER_DIST_UNIT,
                        SharedPrefsManager.getUnitString(fragment.requireContext()),
                    )

                    row.addView(textView)
                    columnIndex++
                }
                fragment.binding?.bottomSheet?.splitsTable?.addView(row)
            }

            // The lock state is decided once per update, with the same check used for the cell
            // blur above.
            if (fragment.mapViewModel.needPremiumLock(
                    lastSplitResult
                )) {
                fragment.enablePremiumLock()
            } else {
                fragment.disablePremiumLock()
            }
        }
    }

    // The hint defaults to an empty string, and a blank hint hides the view. It is set even when
    // no split result exists.
    val timingHint =
        fragment.viewModel.getI18nString(I18N.Key.SCREENATHLETEDETAIL_TIMING_HINT, "")
    fragment.binding?.bottomSheet?.splitsTableTimingHint?.visibility =
        if (timingHint.isBlank()) {
            View.GONE
        } else {
            // The text and secondary color are set before the VISIBLE value is returned and
            // assigned.
            fragment.binding?.bottomSheet?.splitsTableTimingHint?.text = timingHint
            fragment.binding?.bottomSheet?.splitsTableTimingHint?.setTextColor(
                screenAthleteDetail.getColor(ScreenAthleteDetail.COLOR_SECONDARY_TEXT, Color.DKGRAY)
            )
            View.VISIBLE
        }
}

/**
 * Asks for the participant's result again once the screen's refresh interval has passed, unless the
 * race is finished or a newer result has arrived meanwhile (its own refresh then follows).
 */
internal suspend fun refreshSplitStatus(fragment: AthleteDetailFragment, splitResult: SplitResultData) {
    // Finished results are never polled again.
    if (splitResult.status == "F") return
    // When the meeting config has no split result interval, the function returns without
    // scheduling any request.
    val intervalSec = fragment.activity.meetingConfig?.global?.screenAthleteDetail?.intervals?.splitResultsSec ?: return
    // The interval is in seconds: 30 gives a delay of 30000 ms. Cancelling splitRefreshJob during
    // this wait ends the coroutine here, so no request is made.
    delay(intervalSec * 1000L)
    // The identity check (===) means that only the exact result object this refresh was started
    // for can trigger a request. Any newer object stored as latest stops it, even if its content
    // is equal.
    if (fragment.viewModel.getLatestSplitResult(splitResult.idParticipant) === splitResult) {
        fragment.activity.mikaApplication.requestSplitCalls(splitResult.idParticipant)
    }
}

/**
 * Hands the link to any app that handles ACTION_VIEW for the parsed URI. startActivity throws
 * ActivityNotFoundException when no such app exists.
 */
fun openUrl(fragment: AthleteDetailFragment, link: String, view: View) {
    fragment.activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
}
