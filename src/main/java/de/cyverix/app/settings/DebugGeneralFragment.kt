/*
 * Debug screen with a radio group of app environments and a field for the API base URL. On
 * creation, the radio button whose text equals the stored environment's name is checked, and the
 * field shows the stored URL. onDebugViewClick saves a tapped button's text as the environment and
 * reinitialises AWSUtils. dispatchClick parses the field and then saves the URL or removes the
 * stored one.
 */
package de.cyverix.app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import de.cyverix.app.R
import de.cyverix.app.common.SharedPrefsManager
import de.cyverix.app.leaderboard.LeaderboardClickDispatcher
import de.cyverix.app.map.widget.ViewClickDispatcher
import de.cyverix.app.push.AWSUtils
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Debug settings: the app environment and the API's address.
 */
class DebugGeneralFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_debug_general, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val environment = SharedPrefsManager.getAppEnvironment(requireContext()).name
        // The cast assumes every child of the group is a RadioButton. Buttons are matched on their
        // label, so each label must spell an environment name exactly, or none is checked.
        view.findViewById<RadioGroup>(R.id.debugEnvironment).children.forEach { button ->
            (button as RadioButton).isChecked = button.text == environment
            button.setOnClickListener(ViewClickDispatcher(3, this))
        }
        view.findViewById<EditText>(R.id.debugApiBaseUrl).setText(SharedPrefsManager.getApiBaseUrl(requireContext()))
        view.findViewById<View>(R.id.debugApiBaseUrlSave).setOnClickListener(LeaderboardClickDispatcher(2, this))
    }

    companion object {
        /** Stores the environment named by the tapped button; AWSUtils takes it for its topic names. */
        @JvmStatic
        fun onDebugViewClick(fragment: DebugGeneralFragment, view: View) {
            val context = fragment.requireContext()
            SharedPrefsManager.getPrefs(context).edit()
                .putString(SharedPrefsManager.KEY_APP_ENVIRONMENT, (view as RadioButton).text.toString()).apply()
            AWSUtils.init(context.applicationContext)
        }

        /** Stores the typed API address for the next start; a blank or unusable one restores the default. */
        @JvmStatic
        fun dispatchClick(fragment: DebugGeneralFragment, view: View) {
            // Trimming first keeps stray spaces from making the text invalid. toHttpUrlOrNull
            // returns null for text without an http or https scheme, and also for blank text.
            val url = fragment.requireView().findViewById<EditText>(R.id.debugApiBaseUrl).text.toString().trim().toHttpUrlOrNull()
            SharedPrefsManager.getPrefs(fragment.requireContext()).edit().apply {
                // The parsed URL's string is stored, not the raw text, so it is normalised; for
                // example, a bare host gets a trailing slash.
                if (url == null) remove(SharedPrefsManager.KEY_API_BASE_URL) else putString(SharedPrefsManager.KEY_API_BASE_URL, url.toString())
            }.apply()
        }
    }
}
