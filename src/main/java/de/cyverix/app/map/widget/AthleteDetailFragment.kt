/*
 * Shows a map screen for following race participants: it embeds a GoogleMapsFragment, themes the
 * map buttons from the ScreenAthleteDetail config, and builds a bottom sheet whose favorites bar
 * holds one InitialsButton per participant. onCreateView calls initPremiumPackage, initTheme and
 * subscribeUi in that order, after the binding exists. subscribeUi records participant ids on a
 * background coroutine, then on the main thread chooses the selected participant and the sheet's
 * state. Split results from the activity-scoped MapViewModel reach the buttons through
 * forwardSplitResults, and selectParticipant keeps mapViewModel.selectedParticipantId, the premium
 * lock and the bottom sheet in step. Purchase state and store prices arrive as flows from the
 * application's billingDataSource and are collected in lifecycleScope.
 */
package de.cyverix.app.map.widget

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.res.ColorStateList
import android.graphics.BlurMaskFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.WindowInsets
import android.widget.TableRow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import coil.ImageLoader
import coil.load
import coil.request.ImageRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.cyverix.app.R
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.MeetingBaseFragment
import de.cyverix.app.common.dom.Event
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.IAPContent
import de.cyverix.app.common.dom.ScreenAthleteDetail
import de.cyverix.app.common.dom.SplitResultData
import de.cyverix.app.common.dom.SponsorLink
import de.cyverix.app.common.widget.InitialsButton
import de.cyverix.app.common.widget.MikaTextView
import de.cyverix.app.databinding.FragmentAthleteDetailBinding
import de.cyverix.app.databinding.UnlockDialogBinding
import de.cyverix.app.map.MapViewModel
import de.cyverix.app.map.fragments.GoogleMapsFragment
import de.cyverix.app.map.fragments.PoiMenuFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Displays details about a Participant that are provided through [GlobalConfigGlobal]. See [ScreenAthleteDetail].
 */
class AthleteDetailFragment() : MeetingBaseFragment() {

    /**
     * Scoped to the activity, so selectedParticipantId, participantIds and the activation map can
     * outlive this fragment's view and are shared with other fragments of the activity.
     */
    val mapViewModel: MapViewModel by activityViewModels()
    /**
     * Set in onCreateView and set to null in onDestroyView. Coroutines and callbacks that read it
     * through binding?. do nothing once the view is gone.
     */
    var binding: FragmentAthleteDetailBinding? = null

    /**
     * A new instance is created in each onCreateView. The bottom sheet callback and initPadding
     * use it to refresh the map padding.
     */
    private lateinit var googleMapsFragment: GoogleMapsFragment
    /**
     * Used for requests whose results go to custom targets, such as compound drawables and the
     * InitialsButton backgrounds.
     */
    private lateinit var imageLoader: ImageLoader

    /**
     * Created in initTheme only when a ScreenAthleteDetail config exists. Until then the overlays
     * button has no menu to show.
     */
    private var poiModalMenu: PoiMenuFragment? = null

    /**
     * Maps a participant id to its button in the favorites bar. initParticipant fills it, and
     * forwardSplitResults and selectParticipant read it.
     */
    private val participantButtonMap = mutableMapOf<String, InitialsButton>()

    // primary text color that can be set from outside this module
    var colorPrimaryText = Color.BLACK

    /**
     * Overwritten from the screen config in initTheme. The value here is used when no config is
     * present.
     */
    private var colorSecondaryText = Color.DKGRAY
    private var colorEmptyTextValue = Color.LTGRAY

    /**
     * Holds the running sponsor timer so that startSponsorImageTimer can cancel it before starting
     * another.
     */
    var sponsorImageJob: Job? = null
    var splitRefreshJob: Job? = null
    var favoriteIdsLiveData: LiveData<List<String>>? = null

    val tableWidths: ArrayList<Int> = ArrayList()

    /**
     * Runs once per fragment instance, before any view is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is shared with the activity, so a selection left by an earlier fragment
        // is cleared. Otherwise selectParticipant would try to deselect that id and
        // forwardSplitResults would treat it as selected.
        mapViewModel.selectedParticipantId.value = null
        // Built from the fragment's context, which requireContext needs to be attached by this
        // point.
        imageLoader = ImageLoader.Builder(requireContext()).build()
    }

    /**
     * The binding must exist before the three init calls, because each of them dereferences it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAthleteDetailBinding.inflate(inflater, container, false)
        // The map goes into the child container, so its lifecycle follows this fragment's.
        googleMapsFragment = GoogleMapsFragment()
        childFragmentManager.beginTransaction()
            .add(R.id.googleMapsFragmentContainerView, googleMapsFragment)
            .commit()
        // initPremiumPackage looks up the module by this name, so it has to be set before that
        // call.
        moduleName = "_map"
        // Runs before initTheme. initPremiumLockDialog in initTheme then sets the unlock views'
        // colors again, and those later colors are the ones that remain.
        initPremiumPackage()
        initTheme()
        subscribeUi()
        return binding!!.root
    }

    /**
     * The other listeners installed in this file read or capture the binding. Nulling the property
     * stops those that go through binding?.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Below API 30 initTheme and subscribeUi leave an insets listener on the activity's decor
        // view that holds this view's binding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView, null)
        }
    }

    /**
     * Initializes variables and sets up the fragment's UI.
     */
    private fun initTheme() {
        // Later lambdas capture this local copy, not the property, so they keep pointing at this
        // view's binding.
        val binding = binding!!
        // The status bar spacer is hidden. The back button and overlays are moved below the status
        // bar by its inset here and in initPadding instead.
        activity.binding.statusBarSpace.visibility = View.GONE

        // If meetingConfig, global or screenAthleteDetail is null, no theming, click listener or
        // bottom sheet callback is set up.
        activity.meetingConfig?.global?.run {
            screenAthleteDetail?.let { screen ->

                activity.setAppBarColors(0, screen.lightStatusBar)

                // The value falls back to black when the screen defines no primary text color.
                colorPrimaryText = screen.getColor(ScreenAthleteDetail.COLOR_PRIMARY_TEXT, Color.BLACK)
                colorSecondaryText = screen.getColor(ScreenAthleteDetail.COLOR_SECONDARY_TEXT, Color.DKGRAY)
                // The empty-value color falls back to the primary text color assigned just above,
                // so these two lines must stay in this order.
                colorEmptyTextValue = screen.getColor(ScreenAthleteDetail.COLOR_TEXT_EMPTY_VALUE, colorPrimaryText)

                //poi
                poiModalMenu = PoiMenuFragment()

                //background back button
                binding.backButton.apply {
                    // The back button appears only when the arguments carry a non-blank previous
                    // destination.
                    visibility = if (arguments?.getString(INTENT_KEY_PREVIOUS_DESTINATION).isNullOrBlank()) View.GONE else View.VISIBLE
                    // This reads the visibility that was just assigned, so the setup below runs
                    // only when there is somewhere to go back to.
                    if (visibility == View.VISIBLE) {
                        load(AppUtils.getImageUrl(screen.getAssetUrl(ScreenAthleteDetail.ASSET_IMG_MAP_BUTTON_BACK)))
                        setOnClickListener {
                            activity.supportFragmentManager.popBackStack()
                        }

                        // On API 30 and later the status bar inset is read once, on the first
                        // layout pass, after the decor view has root insets.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    try {
                                        // The listener removes itself first, so the margin is set
                                        // only once.
                                        activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                        // The margins are in pixels. A status bar height of 63 px,
                                        // for example, gives a top margin of 71 px and a left
                                        // margin of 20 px.
                                        val statusBarHeightInPX: Int = activity.window.decorView.rootWindowInsets.getInsets(WindowInsets.Type.statusBars()).top
                                        val params = binding.backButton.layoutParams as ConstraintLayout.LayoutParams // cast the LayoutParams as its child ConstraintLayout.LayoutParams
                                        params.setMargins(20, statusBarHeightInPX + 8, 0, 0)
                                        binding.backButton.layoutParams = params
                                    } catch (e: Exception) {
                                        // A failure here is logged and reported instead of being
                                        // thrown from the layout callback.
                                        sendFirebaseEventForException("AthleteDetailFragment.kt:initTheme()", e)
                                    }
                                }
                            })
                        } else {
                            // The listener runs on every insets dispatch and passes the insets on
                            // unconsumed. A view holds only one such listener, so the one that
                            // subscribeUi sets later replaces this one.
                            ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView) { _, insets ->
                                val params = binding.backButton.layoutParams as ConstraintLayout.LayoutParams // cast the LayoutParams as its child ConstraintLayout.LayoutParams
                                params.setMargins(20, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top + 8, 0, 0)
                                binding.backButton.layoutParams = params
                                insets
                            }
                        }
                    }
                }

                //zoom button
                binding.trackOverviewZoomButton.apply {
                    load(AppUtils.getImageUrl(screen.getAssetUrl(ScreenAthleteDetail.ASSET_IMG_MAP_BUTTON_CENTER_ALL)))
                    setOnClickListener {
                        // Each tap flips the value, which signals an overview zoom to whoever
                        // observes it. A null value counts as true, so the first tap stores false
                        // and the next one stores true.
                        mapViewModel.triggerMapOverviewZoom.value = !(mapViewModel.triggerMapOverviewZoom.value ?: true)
                    }
                }

                //location button
                binding.myLocationButton.apply {
                    load(AppUtils.getImageUrl(screen.getAssetUrl(ScreenAthleteDetail.ASSET_IMG_MAP_BUTTON_CENTER_ME)))
                    setOnClickListener(ViewClickDispatcher(0, this@AthleteDetailFragment))
                }

                //"map overlays"
                binding.poiMenuButton.apply {
                    load(AppUtils.getImageUrl(screen.getAssetUrl(ScreenAthleteDetail.ASSET_IMG_MAP_BUTTON_OVERLAYS)))
                    setOnClickListener {
                        try {
                            // Showing this same instance while it is already added throws
                            // IllegalStateException. A double tap therefore ends up in the catch
                            // below.
                            poiModalMenu?.show(activity.supportFragmentManager, "PoiMenuFragment")
                        } catch (e: IllegalStateException) {
                            Log.w(logTag, "Attempt to add multiple instances of PoiMenuFragment: $e")
                        }
                    }
                }

                //color the favourite bar drawables (plus + searchIcon)
                binding.bottomSheet.favoritesBarSearchButtonBg.background.setTint(
                    AppUtils.convertCSSToAndroidColor(
                        "#" + screen.colors[ScreenAthleteDetail.COLOR_FAVORITES_BAR_BACKGROUND].substring(0, 6),
                        Color.WHITE
                    )
                )

                // This color also feeds the search button tint, which uses only its first six
                // characters, and it is the color onSlide restores.
                binding.bottomSheet.favoritesBarScrollView.setBackgroundColor(screen.getColor(ScreenAthleteDetail.COLOR_FAVORITES_BAR_BACKGROUND, Color.WHITE))

                // The top info container, the race time row and the details panel share one
                // background color.
                binding.bottomSheet.infoSectionTopContainer.setBackgroundColor(screen.getColor(ScreenAthleteDetail.COLOR_BACKGROUND, Color.WHITE))
                binding.bottomSheet.raceTimeLayout.setBackgroundColor(screen.getColor(ScreenAthleteDetail.COLOR_BACKGROUND, Color.WHITE))

                binding.bottomSheet.bottomSheetDetails.setBackgroundColor(screen.getColor(ScreenAthleteDetail.COLOR_BACKGROUND, Color.WHITE))

                // color the favoritesBarSearch Button/Text view
                binding.bottomSheet.favoritesBarSearchButton.setTextColor(screen.getColor(ScreenAthleteDetail.COLOR_ADD_FAVORITES_BUTTON_TEXT, Color.BLACK))
                // The add-favorite icon loads asynchronously and becomes the button's start
                // drawable when it arrives. Until then the button shows only text.
                val request = ImageRequest.Builder(requireContext())
                    .data(AppUtils.getImageUrl(screen.getAssetUrl(ScreenAthleteDetail.ASSET_IMG_MAP_BUTTON_ADD_FAVORITE)))
                    .target { drawable ->
                        binding.bottomSheet.favoritesBarSearchButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    }
                    .build()
                imageLoader.enqueue(request)
                // A one-shot layout listener that scrolls the favorites bar back to its start
                // after the first layout.
                binding.bottomSheet.favoritesBarScrollView.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        binding.bottomSheet.favoritesBarScrollView.smoothScrollTo(0, 0) // scroll to top when loading
                    }
                })
                // The "+" background takes the bar's height once the bar is measured.
                binding.bottomSheet.favoritesBarScrollView.viewTreeObserver.addOnGlobalLayoutListener(FavoritesLayoutListener(binding))
                // if adding favorites is enabled, tapping the "+" opens the favorites module,
                // otherwise the "+" is hidden
                if (screen.enableAddFavorites) {
                    // A tap navigates only when the config has a module of type favorites.
                    // Otherwise the tap does nothing.
                    binding.bottomSheet.favoritesBarSearchButton.setOnClickListener {
                        if (activity.meetingConfig!!.getFirstModuleNameByType("favorites").isNotBlank()) {
                            activity.navigateTo("favorites")
                        }
                    }
                } else {
                    // With adding favorites disabled, the "+" is hidden and gets no listener.
                    binding.bottomSheet.favoritesBarSearchButton.visibility = View.GONE
                }

                // The favorites bar color is passed in so that onSlide can apply it again while
                // the sheet is dragged.
                addBottomSheetCallback(screen.getColor(ScreenAthleteDetail.COLOR_FAVORITES_BAR_BACKGROUND, Color.WHITE))

                // The map overlay and the bottom sheet overlay each have their own unlock dialog,
                // and both are styled the same way.
                binding.mapPremiumView.setBackgroundColor(screen.getColor(ScreenAthleteDetail.COLOR_MAP_PURCHASE_VIEW_BACKGROUND, Color.LTGRAY))
                initPremiumLockDialog(binding.mapUnlock)
                binding.bottomSheet.mapPremiumView.setBackgroundColor(screen.getColor(ScreenAthleteDetail.COLOR_MAP_PURCHASE_VIEW_BACKGROUND, Color.LTGRAY))
                initPremiumLockDialog(binding.bottomSheet.bottomSheetUnlock)

                // The notice text is set here, and selectParticipant decides when it is visible.
                binding.favoriteVisibilityTextView.text = viewModel.getI18nString(I18N.Key.SCREENATHLETEDETAIL_MESSAGE_LOGGED_IN_ONLY_TRACK)

            }
        }
    }

    /**
     * The full stack trace goes only to the log. The analytics event carries just the caller's
     * label and the exception's simple class name.
     */
    fun sendFirebaseEventForException(function: String, e: Exception) {
        Log.e(tag, e.stackTraceToString())
        activity.mikaApplication.sendFirebaseEvent("exception_android", "function" to function, "type" to e.javaClass.simpleName)
    }

    /**
     * Registers a callback that reacts to changes of the bottom sheet.
     */
    private fun addBottomSheetCallback(backgroundColor: Int) {
        // The callback is attached to the behavior of the sheet's root view, and it stays attached
        // for as long as that view exists.
        val binding = binding!!
        val callback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only the half-expanded state moves the map padding, to the sheet's top edge. The
                // other states leave the padding as it is.
                if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                    googleMapsFragment.refreshPadding(bottomSheet.top)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // This goes through the binding property instead of the captured local, so it does
                // nothing after onDestroyView.
                this@AthleteDetailFragment.binding?.bottomSheet?.favoritesBarScrollView?.setBackgroundColor(backgroundColor)
            }
        }

        // BottomSheetBehavior.from requires the root to have a BottomSheetBehavior in its
        // CoordinatorLayout params.
        BottomSheetBehavior.from(binding.bottomSheet.root).addBottomSheetCallback(callback)
    }

    /**
     * Sets up the locked/premium content UI.
     */
    private fun initPremiumLockDialog(unlockViewBinding: UnlockDialogBinding) {
        // Without a screen config or any IAP content, the dialog keeps its layout defaults.
        val screenAthleteDetail = activity.meetingConfig?.global?.screenAthleteDetail ?: return
        val iapContent: Collection<IAPContent>? = activity.globalConfig?.iapContent

        // Past this check iapContent is non-empty, so index 0 below exists.
        if (iapContent.isNullOrEmpty()) return

        screenAthleteDetail.let { screen ->
            unlockViewBinding.unlockViewInner.setBackgroundColor(screen.getColor(ScreenAthleteDetail.COLOR_MAP_PURCHASE_MESSAGE_BACKGROUND, Color.DKGRAY))
            unlockViewBinding.unlockViewTitle.setTextColor(screen.getColor(ScreenAthleteDetail.COLOR_MAP_PURCHASE_MESSAGE_HEADLINE_TEXT, Color.WHITE))
            // The title, description and buy label all come from the first IAP entry, whatever
            // products are configured after it.
            unlockViewBinding.unlockViewTitle.text = viewModel.getI18nString(activity.globalConfig!!.iapContent!![0].strings.lockscreenTitle)
            unlockViewBinding.unlockViewPrice.setTextColor(screen.getColor(ScreenAthleteDetail.COLOR_MAP_PURCHASE_MESSAGE_SUBTITLE, Color.GRAY))
            unlockViewBinding.unlockViewPackageName.setTextColor(screen.getColor(ScreenAthleteDetail.COLOR_MAP_PURCHASE_MESSAGE_CONTENT_TEXT, Color.WHITE))
            unlockViewBinding.unlockViewContent.setTextColor(screen.getColor(ScreenAthleteDetail.COLOR_MAP_PURCHASE_MESSAGE_CONTENT_TEXT, Color.WHITE))
            // The description is passed through AppUtils.formatString before it is shown.
            unlockViewBinding.unlockViewContent.text = AppUtils.formatString(viewModel.getI18nString(activity.globalConfig!!.iapContent!![0].strings.lockscreenDescription))
            unlockViewBinding.unlockViewButtonFAQ.setTextColor(screen.getColor(ScreenAthleteDetail.COLOR_MAP_PURCHASE_MESSAGE_BUTTON_BACKGROUND, Color.YELLOW))
            unlockViewBinding.unlockViewButtonFAQ.setBackgroundColor(screen.getColor(ScreenAthleteDetail.COLOR_MAP_PURCHASE_MESSAGE_BACKGROUND, Color.DKGRAY))
            unlockViewBinding.unlockViewButtonFAQ.text = viewModel.getI18nString(I18N.Key.IAP_MAP_SPLITS_PUSH_BUTTON_FAQ_TITLE)

            unlockViewBinding.unlockViewButtonBuy.setTextColor(screen.getColor(ScreenAthleteDetail.COLOR_MAP_PURCHASE_MESSAGE_BUTTON_TEXT, Color.WHITE))
            unlockViewBinding.unlockViewButtonBuy.setBackgroundColor(screen.getColor(ScreenAthleteDetail.COLOR_MAP_PURCHASE_MESSAGE_BUTTON_BACKGROUND, Color.YELLOW))
            unlockViewBinding.unlockViewButtonBuy.text =
                viewModel.getI18nString(activity.globalConfig!!.iapContent!![0].strings.lockscreenButtonBuyTitle)

            // open the FAQ link on click
            unlockViewBinding.unlockViewButtonFAQ.setOnClickListener {
                // The FAQ link is a translated string. Only values starting with "http", which
                // also covers "https", are opened in a viewer, and any other value is ignored.
                val faqLink: String = viewModel.getI18nString(I18N.Key.IAP_MAP_SPLITS_PUSH_BUTTON_FAQ_LINK)

                if (faqLink.startsWith("http")) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(faqLink)))
                }
            }

        }
    }

    /**
     * Populates premium IAPs
     */
    private fun initPremiumPackage() {
        // A missing globalConfig or an iapEnabled value that is not true both count as disabled.
        // Returning here skips every binding access below.
        if (activity.globalConfig?.iapEnabled != true) {
            Log.d(logTag, "IAP DISABLED!!!")
            mapViewModel.premiumStatus.value = MapViewModel.Companion.PremiumStatus.DISABLED
            return
        }
        // This comes after the early return, so a disabled IAP setup never touches the binding.
        val binding = binding!!
        //Check if IAP disabled on events
        activity.meetingConfig?.global?.events?.forEach {
            // Events whose iapEnabled is false or null are both recorded as IAP-disabled.
            if (it.value.iapEnabled != true) {
                mapViewModel.listOfIapDisabledEvents.add(it.key)
            }
        }

        // getColor inside this block belongs to the "_map" module config, not to the screen
        // config.
        activity.meetingConfig?.getModuleByName(moduleName)?.run {

            listOf(binding.mapUnlock, binding.bottomSheet.bottomSheetUnlock).forEach {
                // This color fills the buy button and is also used as the FAQ button's text color
                // and as the stroke of both buttons.
                val textColor = getColor(ScreenAthleteDetail.COLOR_MAP_PURCHASE_MESSAGE_BUTTON_BACKGROUND, Color.DKGRAY)
                val textColorWhite = getColor(ScreenAthleteDetail.COLOR_MAP_PURCHASE_MESSAGE_BUTTON_TEXT, Color.WHITE)
                val background = getColor(ScreenAthleteDetail.COLOR_MAP_PURCHASE_MESSAGE_BACKGROUND, Color.WHITE)

                it.unlockViewButtonBuy.apply {
                    setBackgroundColor(textColor)
                    // Without a configured radius, 1000 dp is converted to pixels, which rounds
                    // the button ends fully.
                    cornerRadius = AppUtils.convertDpToPixel(activity.meetingConfig?.global?.buttonCornerRadius ?: 1000)
                    strokeColor = ColorStateList.valueOf(textColor)
                    setTextColor(textColorWhite)
                }

                it.unlockViewButtonFAQ.apply {
                    setBackgroundColor(background)
                    cornerRadius = AppUtils.convertDpToPixel(activity.meetingConfig?.global?.buttonCornerRadius ?: 1000)
                    strokeColor = ColorStateList.valueOf(textColor)
                    setTextColor(textColor)
                }

                it.unlockViewPrice.apply {
                    // Placeholder price and package name texts come from the first IAP entry. The
                    // store values collected below may later replace them.
                    text = viewModel.getI18nString(activity.globalConfig?.iapContent?.get(0)?.strings?.placeholderPrice)
                }

                it.unlockViewPackageName.apply {
                    text = viewModel.getI18nString(activity.globalConfig?.iapContent?.get(0)?.strings?.placeholderPackageName)
                }
            }
        }

        activity.globalConfig?.run {
            iapContent?.let { iaps ->

                //Show IAPs
                val mapIaps = iaps.filter {
                    it.features.contains(IAPContent.IAPFeatures.MAP)
                }
                if (mapIaps.isNotEmpty()) {
                    // With no MAP product, premiumStatus keeps whatever value it already had.
                    mapViewModel.premiumStatus.value = MapViewModel.Companion.PremiumStatus.UNPURCHASED
                }

                // Products are set up only when the application already has a billing data source.
                // Otherwise the code below initializes one and retries.
                if (mapViewModel.mikaApplication.billingDataSource != null) {
                    mapIaps.filter { content ->
                        //Check if Package IDs rightly configured
                        mapViewModel.mikaApplication.billingDataSource!!.isValidSku(content.productID)
                    }.forEach { content ->

                        //Check if already purchased
                        lifecycleScope.launch {
                            // The purchase state flow is collected for as long as lifecycleScope
                            // lives, and PremiumStatusCollector receives each value.
                            mapViewModel.mikaApplication.billingDataSource!!.isPurchased(content.productID)
                                .collect(PremiumStatusCollector(this@AthleteDetailFragment))
                        }
                        // The placeholder, or "*price*" when none is configured, is shown until
                        // the store price flow emits.
                        binding.mapUnlock.unlockViewPrice.text = viewModel.getI18nString(activity.globalConfig?.iapContent?.get(0)?.strings?.placeholderPrice, "*price*")
                        binding.bottomSheet.bottomSheetUnlock.unlockViewPrice.text = viewModel.getI18nString(activity.globalConfig?.iapContent?.get(0)?.strings?.placeholderPrice, "*price*")
                        //Check Price
                        lifecycleScope.launch(Dispatchers.Main) {
                            //Get price from app store. If not available, fall back to configured text by app owner
                            mapViewModel.mikaApplication.billingDataSource?.getSkuPrice(content.productID)
                                ?.collect(UnlockViewPriceCollector(binding))
                        }

                        //Check Title
                        binding.mapUnlock.unlockViewPackageName.text = viewModel.getI18nString(activity.globalConfig?.iapContent?.get(0)?.strings?.placeholderPackageName, "*package name*")
                        // The same fallback pattern applies to the package name, with "*package
                        // name*" as the fallback.
                        binding.bottomSheet.bottomSheetUnlock.unlockViewPackageName.text = viewModel.getI18nString(activity.globalConfig?.iapContent?.get(0)?.strings?.placeholderPackageName, "*package name*")
                        // A configured lockscreen title takes priority. Only when it is blank is
                        // the store title fetched.
                        if (content.strings.lockscreenTitle.isNotBlank()) {
                            binding.mapUnlock.unlockViewPackageName.text = viewModel.getI18nString(content.strings.lockscreenTitle)
                            binding.bottomSheet.bottomSheetUnlock.unlockViewPackageName.text = viewModel.getI18nString(content.strings.lockscreenTitle)
                        } else {
                            lifecycleScope.launch {
                                //Load the title from the app store by sku if none is configured
                                mapViewModel.mikaApplication.billingDataSource?.getSkuTitle(content.productID)
                                    ?.collect(UnlockViewPackageNameCollector(binding))
                            }
                        }

                        //Buy
                        val onClickListener = View.OnClickListener {
                            // The billing source is checked again at tap time. If it has gone, the
                            // tap only initializes the billing client and starts no purchase.
                            if (mapViewModel.mikaApplication.billingDataSource != null) {
                                mapViewModel.mikaApplication.billingDataSource!!.launchBillingFlow(activity, content.productID)
                            } else {
                                mapViewModel.mikaApplication.initBillingClient()
                            }
                        }
                        // Both buy buttons share one listener. With several valid products, each
                        // pass of the loop replaces it, so the last product's listener remains.
                        listOf(binding.mapUnlock.unlockViewButtonBuy, binding.bottomSheet.bottomSheetUnlock.unlockViewButtonBuy).forEach { unlockButton ->
                            unlockButton.setOnClickListener(onClickListener)
                        }
                    }
                    // This is a non-local return from initPremiumPackage, because let is inline.
                    // It skips the initialization below.
                    return
                }

                //Initiate IAP
                mapViewModel.mikaApplication.initBillingClient()
                // After initBillingClient the whole method runs again, and the branch above is
                // taken only if billingDataSource is non-null by then.
                initPremiumPackage()
            }
        }
    }

    /**
     * Sets up the bottom sheet UI.
     */
    private fun setBottomSheetDetails() {
        // Without a screen config, the bottom sheet is not refreshed.
        activity.meetingConfig?.global?.screenAthleteDetail?.run {
            // lifecycleScope launches on the main thread, so the refresh touches views after the
            // caller's current work has finished.
            lifecycleScope.launch {
                refreshBottomSheet(this@run)
            }
        }
    }

    private fun refreshBottomSheet(screen: ScreenAthleteDetail) {
        // The static details are updated first. The split-based details follow only when a latest
        // split result exists for the selected id.
        updateBottomSheetDetails(this, screen)
        viewModel.getLatestSplitResult(mapViewModel.selectedParticipantId.value)?.let {
            SetBottomSheetDetailsBlock(this, it).execute()
        }
    }

    /**
     * Cancelling the previous job first keeps at most one sponsor timer running.
     */
    fun startSponsorImageTimer(delay: Long, sponsorLinks: List<SponsorLink>, nextIndex: Int) {
        sponsorImageJob?.cancel()
        // The timer task runs on the Default dispatcher and receives this coroutine's scope.
        sponsorImageJob = lifecycleScope.launch(Dispatchers.Default) {
            SponsorImageTimerTask(delay, this@AthleteDetailFragment, sponsorLinks, nextIndex).execute(this)
        }
    }

    /*
     * Cycles through the sponsor links.
     */
    private suspend fun sponsorImageLoop(interval: Long, sponsorLinks: List<SponsorLink>, repetitionCount: Int) {
        // count advances once per sponsor shown, and the modulo wraps it around the list. With 3
        // links, count 4 picks index 1.
        var count: Int = 0
        while (true) {
            val sponsor = sponsorLinks[count % sponsorLinks.count()]
            // The sponsor's own display time is waited for only when its icon URL parses with a
            // scheme.
            if (Uri.parse(sponsor.iconUrl).scheme != null) {
                delay(sponsor.displayTime)
            }

            count++
            if (repetitionCount > 0 && count >= repetitionCount) {
                break
            }

            delay(interval)

        }
    }

    /**
     * Restores the track group states, adds the participants to the favorites bar
     * and observes the split results of the [MapViewModel].
     */
    private fun subscribeUi() {

        // Each track group's key in the activation map is "_trackgroups" followed by the group
        // key. A saved preference wins over the group's defaultActive.
        activity.meetingConfig?.global?.trackGroups?.forEach {
            val index = "_trackgroups${it.key}"
            mapViewModel.activationStatusMap.apply {
                this[index] = (viewModel.meetingPrefs?.mapPreferences?.get(index) as Boolean?) ?: it.value.options.defaultActive
            }
        }

        // Buttons are created in this order: logged-in user, favorites, then the argument
        // participant if it is not a favorite. selectParticipant uses this order to find a
        // button's position in the bar. The activity-scoped list still holds an earlier view's ids.
        mapViewModel.participantIds.clear()
        // Ids are collected off the main thread. initParticipant only records ids here and posts
        // its view work to the main thread.
        lifecycleScope.launch(Dispatchers.Default) {
            // A null or blank login id adds no button.
            viewModel.loginId?.let { loginId ->
                if (loginId.isNotBlank()) {
                    initParticipant(loginId)
                }
            }

            // Favorites come after the login. A favorite that is also the login is skipped by the
            // duplicate check in initParticipant.
            viewModel.getFavoriteIds().forEach { fav ->
                initParticipant(fav)
            }

            // The argument participant is added last, and only if it is not a favorite. If it
            // equals the login id, initParticipant skips it.
            arguments?.getString(INTENT_KEY_PARTICIPANT_ID)?.let { participantId ->
                if (!viewModel.getFavoriteIds().contains(participantId)) {
                    initParticipant(participantId)
                }
            }

            // The sheet, the views and the selection are changed on the main thread, after the
            // buttons that initParticipant adds there.
            lifecycleScope.launch {
                // The view may have been destroyed while ids were being collected. In that case
                // nothing more happens.
                val binding = binding ?: return@launch
                val behavior = BottomSheetBehavior.from(binding.bottomSheet.root)
                val screen = activity.meetingConfig?.global?.screenAthleteDetail ?: return@launch
                // Without a mapVisibility setting, neither the sheet state nor the selection is
                // set.
                val mapVisibility = screen.mapVisibility ?: return@launch

                // Select the participant given by parameter "participantId",
                // the logged in participant or the first known participant

                val participantId = arguments?.getString(INTENT_KEY_PARTICIPANT_ID)
                    ?: viewModel.loginId
                    ?: mapViewModel.participantIds.firstOrNull()

                if (participantId.isNullOrBlank()) {
                    // On a public map with nobody to show, the sheet stays collapsed and cannot be
                    // dragged.
                    if (mapVisibility == ScreenAthleteDetail.MapVisibilityState.PUBLIC) {
                        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                        behavior.isDraggable = false
                        binding.bottomSheet.bottomSheetDragHandle.visibility = View.GONE
                    } else {
                        // On a map that is not public, with nobody to show, the sheet covers the
                        // screen and the map is hidden.
                        expandBottomSheet(behavior)
                    }
                } else {
                    // && binds tighter than ||. A public map always gets the half-expanded sheet;
                    // a LOGGED_IN map gets it only when the signed-in user is viewing their own
                    // participant.
                    if (mapVisibility == ScreenAthleteDetail.MapVisibilityState.PUBLIC || viewModel.isLoggedIn && participantId == viewModel.loginId && mapVisibility == ScreenAthleteDetail.MapVisibilityState.LOGGED_IN) {
                        behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                    } else {
                        expandBottomSheet(behavior)
                    }
                    // Selection runs after the sheet state is set, and after the buttons added by
                    // initParticipant, because both are posted to the main thread in order.
                    selectParticipant(participantId)
                }

                try {

                    when {
                        // On API 30 and later the inset is read directly, and the collapsed sheet
                        // has no visible peek.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                            val statusBarHeightInPX: Int = activity.window.decorView.rootWindowInsets.getInsets(WindowInsets.Type.statusBars()).top
                            initPadding(statusBarHeightInPX)
                            behavior.peekHeight = 0
                        }
                        else -> {
                            // Below API 30 the padding is applied on each insets dispatch, and
                            // this listener replaces the back button listener from initTheme.
                            // onDestroyView clears it.
                            ViewCompat.setOnApplyWindowInsetsListener(activity.window.decorView) { _, insets ->
                                initPadding(insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
                                insets
                            }
                            // Below API 30 the peek height becomes the favorites bar's measured
                            // height, so the collapsed sheet still shows the bar.
                            binding.bottomSheet.favoritesBarScrollView.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    binding.bottomSheet.favoritesBarScrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    behavior.peekHeight = binding.bottomSheet.favoritesBarScrollView.height
                                }
                            })
                        }
                    }
                } catch (e: NullPointerException) {
                    // rootWindowInsets is null while the decor view is not attached. The resulting
                    // NullPointerException is only logged.
                    Log.w(tag, e.stackTraceToString())
                }
            }
        }

        // Observing with viewLifecycleOwner ends the observation when the view is destroyed.
        mapViewModel.splitResultsLiveData.observe(viewLifecycleOwner) { splitResults ->
            forwardSplitResults(splitResults)
        }
    }

    private fun forwardSplitResults(list: List<SplitResultData>) {
        // Splits for participants without a button in the bar are ignored.
        list.forEach { split ->
            participantButtonMap[split.idParticipant]?.apply {
                this.initials = split.displayNameShort
                this.participantId = split.idParticipant
                // Progress is the estimated current distance against the track length, both in
                // kilometres.
                this.setProgress(split.calculateCurrentEstimatedKm(), AppUtils.calculateTrackLengthKM(split.toSplitResult()))
                // The event's style is used, or a default event when the split's event key is not
                // known.
                activity.meetingConfig?.global?.getEventOrDefault(split.eventKey)?.run {
                    val color = getColor(Event.COLOR_TEXT_CIRCLE_LIST, Color.WHITE)
                    this@apply.setTextColor(color) //sets color of initials button text
                    this@apply.setProgressColor(color) // sets color of progress/track around pin image

                    // Buttons start out GONE, and whichever of the two images loads first makes
                    // the button visible.
                    val requestUnselected = ImageRequest.Builder(requireContext())
                        .data(AppUtils.getImageUrl(getAssetUrl(Event.ASSET_IMG_CIRCLE_MAP)))
                        .target { result ->
                            // Handle the loaded drawable.
                            this@apply.backgroundUnselected = result
                            this@apply.visibility = View.VISIBLE
                        }
                        .build()

                    imageLoader.enqueue(requestUnselected)

                    val requestSelected = ImageRequest.Builder(requireContext())
                        .data(AppUtils.getImageUrl(getAssetUrl(Event.ASSET_IMG_CIRCLE_MAP_ACTIVE)))
                        .target { result ->
                            // Handle the loaded drawable.
                            this@apply.backgroundSelected = result
                            this@apply.visibility = View.VISIBLE
                        }
                        .build()
                    imageLoader.enqueue(requestSelected)
                }

                // The selected participant's button is put into selected mode again and the sheet
                // is refreshed on every update, so the sheet follows new splits.
                if (split.idParticipant == mapViewModel.selectedParticipantId.value) {
                    this.setToSelectedMode()
                    setBottomSheetDetails()
                }
                // Each track group that contains the participant's track is switched on, which
                // overrides the state restored from preferences in subscribeUi.
                if (mapViewModel.participantIds.contains(split.idParticipant) && split.idTrack != null) {
                    //Start tracks for all categories that contain participants
                    activity.meetingConfig?.global?.trackGroups?.forEach { trackGroup ->
                        if (trackGroup.value.tracks?.contains(split.idTrack) == true) {
                            mapViewModel.activationStatusMap["_trackgroups${trackGroup.key}"] = true
                            mapViewModel.updateTracksForGroup(trackGroup)
                        }
                    }
                }

            }
        }
    }

    /**
     * Adds the participant to the favorites bar.
     * The favorites bar is horizontally scrollable for multiple participants.
     */
    private fun initParticipant(participantId: String) {
        // The id is recorded synchronously. The view is attached later on the main thread, in
        // launch order, so bar positions follow participantIds. An id already in the bar, such as
        // a favorite that is also the login, keeps its one button.
        if (mapViewModel.participantIds.contains(participantId)) return
        // This is called on the Default dispatcher. The id list is written right away, while the
        // view is added later on the main thread.
        mapViewModel.participantIds.add(participantId)
        val button = InitialsButton(requireContext()).apply {
            this.participantId = participantId
            setOnClickListener(AthleteDetailClickListener(this@AthleteDetailFragment, participantId))
            // The button stays hidden until forwardSplitResults has loaded one of its background
            // images.
            visibility = View.GONE
        }

        // The map entry exists before the view is attached, so a split arriving early still finds
        // the button.
        participantButtonMap[participantId] = button
        lifecycleScope.launch {
            // If the view has been destroyed by the time this runs, the button is not added.
            binding?.bottomSheet?.favoritesBar?.addView(button)
        }
    }

    /**
     * Marks the given participant as selected and updates the premium lock, the favorites bar and the bottom sheet.
     */
    fun selectParticipant(participantId: String) {
        // deselect previously selected Participant if any
        val previouslySelectedParticipantId = mapViewModel.selectedParticipantId.value
        // The previously selected button is reset first, so at most one button is in selected
        // mode.
        if (previouslySelectedParticipantId != null) {
            participantButtonMap[previouslySelectedParticipantId]?.setToUnSelectedMode()
        }

        mapViewModel.selectedParticipantId.value = participantId
        // Selecting a participant makes the map follow them again. The my-location button turns
        // following off.
        mapViewModel.followParticipant = true
        participantButtonMap[participantId]?.setToSelectedMode()

        // The user's own participant is never locked. Any other participant is locked when
        // needPremiumLock says so for their latest split result.
        if (viewModel.loginId != participantId && mapViewModel.needPremiumLock(viewModel.getLatestSplitResult(participantId))) {
            enablePremiumLock()
        } else {
            disablePremiumLock()
        }

        val index = mapViewModel.participantIds.indexOf(participantId)
        // On this early return the premium lock has already been applied, but the bar does not
        // scroll and the sheet is not refreshed.
        if (index < 0 || !participantButtonMap.containsKey(participantId)) {
            Log.e(logTag, "Error while selecting participant $participantId: index = $index\nparticipantButtonMap: $participantButtonMap")
            return
        }

        //Show favorite selection indicator
        if (activity.meetingConfig?.global?.screenAthleteDetail?.mapVisibility == ScreenAthleteDetail.MapVisibilityState.LOGGED_IN && !viewModel.loginId.isNullOrBlank() && participantId != viewModel.loginId) {
            // The notice is shown only on a LOGGED_IN map, when someone is logged in and is
            // viewing a participant other than themselves.
            binding?.favoriteVisibilityTextView?.visibility = View.VISIBLE
        } else {
            binding?.favoriteVisibilityTextView?.visibility = View.GONE
        }

        binding?.bottomSheet?.favoritesBarScrollView?.run {
            // Scrolling waits for the next layout so the entry's position is measured.
            viewTreeObserver.addOnGlobalLayoutListener(SelectParticipantLayoutListener(this, this@AthleteDetailFragment, index))
        }

        //If logged in, start map loop once participant is selected.
        activity.meetingConfig?.global?.screenAthleteDetail?.mapVisibility?.run {
            // On a LOGGED_IN map this needs only a login, not that the participant is the user. A
            // sheet that subscribeUi expanded for another participant becomes draggable here.
            if (binding != null && ((this == ScreenAthleteDetail.MapVisibilityState.PUBLIC) || (viewModel.isLoggedIn && this == ScreenAthleteDetail.MapVisibilityState.LOGGED_IN))) {
                BottomSheetBehavior.from(binding!!.bottomSheet.root).isDraggable = true
                binding!!.bottomSheet.bottomSheetDragHandle.visibility = View.VISIBLE
            }
        }
        // The refresh is posted to the main thread after the selection state above has been
        // updated.
        setBottomSheetDetails()
    }

    fun checkLocationPermissions(): Boolean {
        // The answer from the permission dialog is not awaited. The method returns false while the
        // request is pending.
        return when (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            PERMISSION_GRANTED -> true
            else -> {
                // Request code 1 identifies this request in the activity's permission result.
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
                false
            }
        }
    }

    fun disablePremiumLock() {
        // The body runs as a main-thread coroutine, so callers on any path get the views updated
        // on the main thread.
        lifecycleScope.launch {
            Log.d(logTag, "disabling Premium Lock")

            // Rows that are not TableRows and cells that are not MikaTextViews are skipped.
            binding?.bottomSheet?.splitsTable?.children?.forEach { row ->
                (row as? TableRow)?.children?.forEach {
                    (it as? MikaTextView)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
            }

            // Both premium overlays are hidden and the three map buttons come back.
            binding?.mapPremiumView?.visibility = View.GONE
            binding?.bottomSheet?.mapPremiumView?.visibility = View.GONE

            binding?.trackOverviewZoomButton?.visibility = View.VISIBLE
            binding?.myLocationButton?.visibility = View.VISIBLE
            binding?.poiMenuButton?.visibility = View.VISIBLE
        }
    }

    fun enablePremiumLock() {
        lifecycleScope.launch {
            Log.d(logTag, "enabling Premium lock")
            binding?.bottomSheet?.splitsTable?.children?.forEach { row ->
                (row as? TableRow)?.children?.forEach {
                    (it as? MikaTextView)?.apply {
                        // Each text cell of the splits table is blurred with a 15 px radius, so
                        // the values cannot be read while locked.
                        paint.maskFilter = BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL)
                    }
                }
            }

            // This mirrors disablePremiumLock: the overlays are shown and the map controls are
            // hidden.
            binding?.mapPremiumView?.visibility = View.VISIBLE
            binding?.bottomSheet?.mapPremiumView?.visibility = View.VISIBLE
            binding?.trackOverviewZoomButton?.visibility = View.GONE
            binding?.myLocationButton?.visibility = View.GONE
            binding?.poiMenuButton?.visibility = View.GONE
        }
    }

    private fun expandBottomSheet(behavior: BottomSheetBehavior<CoordinatorLayout>) {
        // In the expanded mode the map container and the back button are hidden, and the sheet
        // cannot be dragged back down.
        binding?.googleMapsFragmentContainerView?.visibility = View.GONE
        binding?.backButton?.visibility = View.GONE
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isDraggable = false
        binding?.bottomSheet?.bottomSheetDragHandle?.visibility = View.GONE
    }

    /**
     * The work waits for the next global layout, when the bottom sheet and the navigation bar have
     * been measured.
     */
    private fun initPadding(statusBarHeightInPX: Int) {
        try {
            activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so each call applies the padding once.
                    activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val bottomSheetView = binding?.bottomSheet?.root ?: return
                    val behavior = BottomSheetBehavior.from<View>(bottomSheetView)
                    // A fully expanded sheet stops at the status bar height instead of sliding
                    // under the status bar.
                    behavior.expandedOffset = statusBarHeightInPX

                    if (behavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                        // If the sheet is already half expanded, the map padding is refreshed at
                        // once instead of waiting for the next state change.
                        googleMapsFragment.refreshPadding(binding?.bottomSheet?.root?.top ?: 0)
                    }
                    val params = binding?.backButton?.layoutParams as ConstraintLayout.LayoutParams // cast the LayoutParams as its child ConstraintLayout.LayoutParams
                    // These are pixel margins, larger than the ones initTheme sets, and they
                    // replace them on each call.
                    params.setMargins(32, statusBarHeightInPX + 32, 0, 0)
                    binding?.backButton?.layoutParams = params

                    binding?.overlayContainer?.run {
                        setPadding(paddingLeft, statusBarHeightInPX, paddingRight, paddingBottom)
                    }
                    binding?.mapPremiumView?.run {
                        setPadding(paddingLeft, statusBarHeightInPX, paddingRight, paddingBottom)
                    }

                    //Dodges nav bar in background map if panel at bottom
                    binding?.bottomSheet?.bottomSheetDetails?.apply {
                        // The bottom padding is the activity's bottom navigation height plus 100
                        // px, so the details can scroll clear of the navigation bar.
                        val bottomPadding = activity.binding.botNav.height + 100
                        setPadding(paddingLeft, paddingTop, paddingRight, bottomPadding)
                    }
                }
            })
        } catch (e: Exception) {
            // Only failures while the listener is being registered are caught here. The body runs
            // later, outside this try.
            sendFirebaseEventForException("initPadding()", e)
        }
    }

    companion object {
        /** A tap on a participant's button in the favorites bar. */
        @JvmStatic
        fun forwardParticipantClick(fragment: AthleteDetailFragment, participantId: String, view: View) {
            // A tap in the favorites bar goes through the same selection path as a programmatic
            // selection.
            fragment.selectParticipant(participantId)
        }

        /** A tap on the my-location button. */
        @JvmStatic
        fun forwardLocationButtonClick(fragment: AthleteDetailFragment, view: View) {
            // Location is enabled only when the permission is already granted. Otherwise the tap
            // just starts the permission request.
            if (fragment.checkLocationPermissions()) {
                // Following the participant is turned off, so the map is not pulled back to them
                // while showing the user's location.
                fragment.mapViewModel.followParticipant = false
                fragment.mapViewModel.myLocationEnabled.value = true
            }
        }

        /**
         * Argument key for the previous destination. A non-blank value makes the back button
         * visible.
         */
        const val INTENT_KEY_PREVIOUS_DESTINATION = "from"
        /**
         * Argument key for the participant to select first. It takes precedence over the login id
         * and the first id in the bar.
         */
        const val INTENT_KEY_PARTICIPANT_ID = "participantId"
        const val EN_DASH = "–"
        const val PLACEHOLDER_DIST_UNIT = "@distunit@"
    }
}
