package de.cyverix.app.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import de.cyverix.app.home.MeetingActivity
import de.cyverix.app.home.MeetingViewModel

/**
 * Base of the screens shown inside MeetingActivity.
 */
open class MeetingBaseFragment : Fragment() {
    @get:JvmName("getMeetingActivity")
    val activity: MeetingActivity get() = requireActivity() as MeetingActivity

    val viewModel: MeetingViewModel by activityViewModels()

    /** The name of the config module that this screen shows. */
    var moduleName: String? = null

    val logTag: String get() = "MIKA-1910-${javaClass.simpleName}"
}
