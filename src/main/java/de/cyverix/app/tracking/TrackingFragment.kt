/*
 * Screen with a login button, which opens LoginRelayActivity, and a container for
 * TrackingInfoFragment. On first creation a logged-out user gets a dialog. onResume, which also
 * runs on return from the login, hides the button and adds the info fragment once the view model
 * reports a login.
 */
package de.cyverix.app.tracking

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import de.cyverix.app.R
import de.cyverix.app.common.MeetingBaseFragment
import de.cyverix.app.settings.SettingsDialogClickListener
import de.cyverix.app.tracking.fragment.TrackingInfoFragment

/**
 * The tracking module's screen: the race info when logged in, else the way to the login.
 */
class TrackingFragment : MeetingBaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tracking, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.trackingLoginButton).setOnClickListener {
            startActivity(Intent(requireContext(), LoginRelayActivity::class.java))
        }
        // The savedInstanceState check keeps the dialog from showing again after recreation, such
        // as a rotation.
        if (savedInstanceState == null && !viewModel.isLoggedIn) {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.tracking_logged_out)
                .setPositiveButton(R.string.ok, SettingsDialogClickListener(1))
                .show()
        }
    }

    /** Runs again when the user comes back from the login. */
    override fun onResume() {
        super.onResume()
        val loggedIn = viewModel.isLoggedIn
        requireView().findViewById<View>(R.id.trackingLoginButton).visibility = if (loggedIn) View.GONE else View.VISIBLE
        // Checking for an existing child keeps each resume from replacing the info fragment, which
        // would drop its state and restart its observer.
        if (loggedIn && childFragmentManager.findFragmentById(R.id.trackingInfoContainer) == null) {
            childFragmentManager.beginTransaction().replace(R.id.trackingInfoContainer, TrackingInfoFragment()).commit()
        }
    }

    companion object {
        @JvmStatic
        fun onTrackingDialogClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
