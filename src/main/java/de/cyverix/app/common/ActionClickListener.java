/*
 * Holds what one list item's click needs and forwards the click to a static handler chosen by
 * kind. Only kind 2 is handled, passing adapter, item and view to
 * LeaderboardListAdapter.dispatchClick; any other kind does nothing.
 */
package de.cyverix.app.common;

import android.view.View;

import de.cyverix.app.leaderboard.LeaderboardListAdapter;
import de.cyverix.app.leaderboard.dom.Leader;

/**
 * Routes a click on a list item to its adapter's handler, chosen by kind.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object adapter;
    public final Object item;

    public ActionClickListener(int kind, Object adapter, Object item) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2:
                // For kind 2, adapter must be a LeaderboardListAdapter and item a Leader, or the
                // casts throw ClassCastException.
                LeaderboardListAdapter.dispatchClick((LeaderboardListAdapter) adapter, (Leader) item, view);
                break;
            default:
                break;
        }
    }
}
