package de.cyverix.app.home

import de.cyverix.app.common.MeetingBaseFragment

/**
 * The favorites module: the stored favorites; a tap opens that participant on the map.
 */
class FavoritesFragment : MeetingBaseFragment()
