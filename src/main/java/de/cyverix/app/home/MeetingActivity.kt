/*
 * Hosts the meeting's modules. It reads the app's meeting config and keeps the names of modules
 * whose type has a screen. The first botNav.maxItemCount of them go into the bottom navigation;
 * the rest and a settings entry go into the options menu. Every menu item id is an index into
 * moduleNames. openModule starts a separate activity for leaderboard, news and photosharing, and
 * swaps a fragment into fragmentContainer for any other type. Favorites are inserted and deleted
 * on the IO dispatcher.
 */
package de.cyverix.app.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import de.cyverix.app.MikaApplication
import de.cyverix.app.R
import de.cyverix.app.common.MeetingBaseFragment
import de.cyverix.app.common.data.FavoriteData
import de.cyverix.app.common.dom.GlobalConfigGlobal
import de.cyverix.app.common.dom.MeetingConfig
import de.cyverix.app.common.dom.ScreenAthleteDetail
import de.cyverix.app.common.util.InjectorUtils
import de.cyverix.app.databinding.ActivityMeetingBinding
import de.cyverix.app.leaderboard.LeaderboardActivity
import de.cyverix.app.map.widget.AthleteDetailFragment
import de.cyverix.app.news.NewsActivity
import de.cyverix.app.selfie.SelfieActivity
import de.cyverix.app.settings.SettingsActivity
import de.cyverix.app.tracking.TrackingFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The meeting's home: a bottom navigation over the config's modules that have a screen, the module
 * screens, and the settings in the options menu.
 */
class MeetingActivity : AppCompatActivity() {
    /**
     * Set in onCreate before anything reads it; access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMeetingBinding

    val mikaApplication: MikaApplication get() = application as MikaApplication
    /**
     * Read from the application on every access, not cached in the activity.
     */
    val meetingConfig: MeetingConfig? get() = mikaApplication.meetingConfig
    val globalConfig: GlobalConfigGlobal? get() = meetingConfig?.global

    private val viewModel: MeetingViewModel by viewModels()

    /** Names of the modules that have a screen, in config order; the first ones fill the bottom navigation. */
    private val moduleNames = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMeetingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // filterTo appends to the empty list of this new instance. Entries whose value is not a
        // map, or has no string type, get a null type and are skipped.
        meetingConfig?.modules?.keys?.filterTo(moduleNames) { moduleType(it) in SCREEN_TYPES }
        // Example: with 7 screen modules and a maximum of 5, indexes 0 to 4 become tabs here.
        // Indexes 5 and 6 go to the options menu.
        moduleNames.take(binding.botNav.maxItemCount).forEachIndexed { index, name ->
            binding.botNav.menu.add(Menu.NONE, index, index, caption(name))
        }
        // The item id is the module's index. openModule returns false for modules opened in
        // another activity, so their tab is not left selected.
        binding.botNav.setOnItemSelectedListener { item -> openModule(moduleNames[item.itemId]) }

        // Runs only on first creation; after recreation the fragment manager restores the fragment
        // that was shown.
        if (savedInstanceState == null) {
            val moduleType = intent.getStringExtra(INTENT_KEY_MODULE_TYPE)
            if (moduleType != null) {
                // An intent with a module type opens that module, with the participant if one is
                // given. A type the config lacks opens nothing.
                navigateTo(moduleType, intent.getStringExtra(INTENT_KEY_PARTICIPANT_ID))
            } else {
                moduleNames.firstOrNull()?.let { openModule(it) }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Continues the same indexes past the navigation, so onOptionsItemSelected maps ids back
        // through moduleNames just as the tabs do.
        moduleNames.forEachIndexed { index, name ->
            if (index >= binding.botNav.maxItemCount) menu.add(Menu.NONE, index, index, caption(name))
        }
        // 1000 serves as both id and order. It sorts settings after the module entries and stays
        // clear of module indexes while there are fewer than 1000 modules.
        menu.add(Menu.NONE, MENU_ITEM_SETTINGS, MENU_ITEM_SETTINGS, R.string.settings)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_SETTINGS) {
            startActivity(Intent(this, SettingsActivity::class.java))
        } else {
            openModule(moduleNames[item.itemId])
        }
        return true
    }

    /** Opens the first module of this type; with a participant, the map module shows that participant. */
    fun navigateTo(moduleType: String, participantId: String? = null, from: String? = null) {
        // A null or blank name, e.g. for a type not in the config, leaves the screen unchanged.
        val moduleName = meetingConfig?.getFirstModuleNameByType(moduleType)
        if (!moduleName.isNullOrBlank()) openModule(moduleName, participantId, from)
    }

    /** Shows a module; true when its screen is shown here, false when another activity opens it. */
    private fun openModule(moduleName: String, participantId: String? = null, from: String? = null): Boolean {
        // These three types leave this activity: the module name is passed as an extra and the
        // current fragment stays.
        val activityClass = when (moduleType(moduleName)) {
            "leaderboard" -> LeaderboardActivity::class.java
            "news" -> NewsActivity::class.java
            "photosharing" -> SelfieActivity::class.java
            else -> null
        }
        if (activityClass != null) {
            startActivity(Intent(this, activityClass).putExtra(INTENT_KEY_MODULE_NAME, moduleName))
            return false
        }
        // Every other type falls back to TrackingFragment.
        val fragment: MeetingBaseFragment = when (moduleType(moduleName)) {
            ScreenAthleteDetail.TYPE -> AthleteDetailFragment()
            "favorites" -> FavoritesFragment()
            else -> TrackingFragment()
        }
        fragment.moduleName = moduleName
        // Either value may be null, and bundleOf stores the null as it is.
        fragment.arguments = bundleOf(
            AthleteDetailFragment.INTENT_KEY_PARTICIPANT_ID to participantId,
            AthleteDetailFragment.INTENT_KEY_PREVIOUS_DESTINATION to from
        )
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .apply { if (from != null) addToBackStack(from) }
            .commit()
        // Modules beyond the tabs, or not in moduleNames, have an index with no menu item there.
        // findItem then returns null and no tab changes.
        binding.botNav.menu.findItem(moduleNames.indexOf(moduleName))?.isChecked = true
        return true
    }

    /**
     * The config's module entries are read as raw maps. A missing entry, a non-map value or a
     * non-string type gives null.
     */
    private fun moduleType(moduleName: String): String? = (meetingConfig?.modules?.get(moduleName) as? Map<*, *>)?.get("type") as? String

    private fun caption(moduleName: String): String =
        viewModel.getI18nString((meetingConfig?.modules?.get(moduleName) as? Map<*, *>)?.get("captionTile") as? String ?: moduleName)

    fun setAppBarColors(color: Int, lightStatusBar: Boolean) {
        window.statusBarColor = color
        // true asks for dark status bar icons, for use on a light color.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = lightStatusBar
    }

    fun addFavorite(favorite: FavoriteData) {
        // The insert runs off the main thread, in a scope that ends with the activity.
        lifecycleScope.launch(Dispatchers.IO) {
            InjectorUtils.getDatabase(this@MeetingActivity).favoriteDao().insert(favorite)
        }
    }

    fun removeFavorite(idParticipant: String) {
        // Without a current meeting id nothing is deleted.
        val meetingId = mikaApplication.meetingId ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            InjectorUtils.getDatabase(this@MeetingActivity).favoriteDao().delete(meetingId, idParticipant)
        }
    }

    /** Opens the URL that the config gives for this key, or null when it gives none. */
    fun getStaticUrlOnClickListener(key: String): View.OnClickListener? =
        globalConfig?.staticUrls?.get(key)?.let { url ->
            View.OnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        }

    companion object {
        /**
         * Extras read in onCreate to open a given module, and optionally a participant, on start.
         */
        const val INTENT_KEY_MODULE_TYPE = "intent_key_module_type"
        const val INTENT_KEY_PARTICIPANT_ID = "intent_key_participant_id"
        /**
         * Put on the intent of each separate module activity, so it knows which config entry to
         * show.
         */
        const val INTENT_KEY_MODULE_NAME = "intent_key_module_name"
        private const val MENU_ITEM_SETTINGS = 1000

        /** Module types that the app has a screen for. */
        val SCREEN_TYPES = setOf(ScreenAthleteDetail.TYPE, "leaderboard", "news", "favorites", "tracking", "photosharing")
    }
}
