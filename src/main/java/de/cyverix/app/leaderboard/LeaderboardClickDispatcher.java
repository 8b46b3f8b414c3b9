/*
 * Routes a View click to one of four static dispatchClick handlers, chosen by the integer kind
 * given at construction. The stored target is cast to the class that kind expects: 0 is the
 * leaderboard activity, 1 the POI menu fragment, 2 the debug fragment, and any other value the
 * login relay activity.
 */
package de.cyverix.app.leaderboard;

import android.view.View;

import de.cyverix.app.map.fragments.PoiMenuFragment;
import de.cyverix.app.settings.DebugGeneralFragment;
import de.cyverix.app.tracking.LoginRelayActivity;

public final class LeaderboardClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public LeaderboardClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LeaderboardActivity.dispatchClick((LeaderboardActivity) target, view);
                break;
            case 1:
                PoiMenuFragment.dispatchClick((PoiMenuFragment) target, view);
                break;
            case 2:
                DebugGeneralFragment.dispatchClick((DebugGeneralFragment) target, view);
                break;
            // Any kind other than 0, 1 or 2 ends here, so the target must then be a
            // LoginRelayActivity or the cast throws ClassCastException.
            default:
                LoginRelayActivity.dispatchClick((LoginRelayActivity) target, view);
                break;
        }
    }
}
