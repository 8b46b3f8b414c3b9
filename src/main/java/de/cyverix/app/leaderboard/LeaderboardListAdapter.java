/*
 * Binds a list of Leader rows to RecyclerView items inflated from the leaderboard row layout. Each
 * row is coloured and filled from the Event matched to the leader's event key and from the meeting
 * config held by the owning LeaderboardActivity. Data arrives only through updateData, which swaps
 * the list reference and rebinds every row. The content area and the initials button of a row
 * share one ActionClickListener built from the adapter and the leader. The static dispatchClick
 * forwards to handleRowClick, which requests split data for the participant and then starts
 * MeetingActivity on the athlete-detail screen.
 */
package de.cyverix.app.leaderboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.cyverix.app.R;
import de.cyverix.app.common.ActionClickListener;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.SimpleTarget;
import de.cyverix.app.common.dom.Event;
import de.cyverix.app.common.dom.ScreenAthleteDetail;
import de.cyverix.app.common.widget.InitialsButton;
import de.cyverix.app.home.MeetingActivity;
import de.cyverix.app.leaderboard.dom.Leader;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class LeaderboardListAdapter extends RecyclerView.Adapter<LeaderboardListAdapter.ViewHolder> {
    private final String TAG = "ACME-EVENTS-1910-LeaderboardListAdapter";

    /**
     * Supplies the meeting config, the resources for bitmaps, the application object, and the
     * context for Picasso and intents.
     */
    private LeaderboardActivity activity;

    /**
     * Null until the first updateData; getItemCount and getItem both treat null as an empty list.
     */
    private List<Leader> leaderList;

    public LeaderboardListAdapter(LeaderboardActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Resolves each child view on its getter's first call and caches it, so findViewById runs
     * again only while a lookup still returns null.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView arrow;
        private LinearLayoutCompat contentWrapper;
        private InitialsButton initialsButton;
        private TextView name;
        private TextView split;
        private TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
        }

        public ImageView getArrow() {
            if (arrow == null) {
                arrow = view.findViewById(R.id.list_item_leaderboardimg_right);
            }
            return arrow;
        }

        public LinearLayoutCompat getContentWrapper() {
            if (contentWrapper == null) {
                contentWrapper = view.findViewById(R.id.list_item_leaderboard_center);
            }
            return contentWrapper;
        }

        public InitialsButton getInitialsButton() {
            if (initialsButton == null) {
                initialsButton = view.findViewById(R.id.list_item_leaderboardimg_left);
            }
            return initialsButton;
        }

        public TextView getName() {
            if (name == null) {
                name = view.findViewById(R.id.list_item_leaderboard_name);
            }
            return name;
        }

        public TextView getSplitDiff() {
            if (split == null) {
                split = view.findViewById(R.id.list_item_leaderboard_split_diff);
            }
            return split;
        }

        public TextView getSplitTime() {
            if (time == null) {
                time = view.findViewById(R.id.list_item_leaderboard_split_time);
            }
            return time;
        }
    }

    /**
     * Returns null only when no list is set; a position outside the list still throws from
     * List.get.
     */
    private Object getItem(int position) {
        if (leaderList != null) {
            return leaderList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return leaderList != null ? leaderList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever the list is reordered.
        return position;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * only after another notify.
     */
    public void updateData(List<Leader> leaderList) {
        this.leaderList = leaderList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        Leader item = (Leader) getItem(position);
        // Reached when no list is set or the list holds a null at this position; the recycled
        // holder then keeps whatever it showed before.
        if (item == null) {
            Log.e(TAG, "No Leader object at position: " + position);
            return;
        }

        viewHolder.getName().setText(item.getDisplayName());
        // The bold style is applied on top of the view's current typeface, so rebinding the same
        // holder leaves it bold.
        viewHolder.getName().setTypeface(viewHolder.getName().getTypeface(), Typeface.BOLD);
        // A row whose event key has no Event takes the default event, so a recycled holder keeps
        // nothing from its last bind. Only without that is a warning logged.
        Event event = activity.getMeetingConfig().getGlobal().getEventOrDefault(item.getEventKey());
        if (event != null) {
            // Read here because it becomes the text colour of the initials button further down,
            // with white as the fallback.
            int startColor = event.getColor(Event.COLOR_MAIN_FILTER_BUTTON_TEXT, Color.WHITE);
            viewHolder.getName().setTextColor(event.getColor(Event.COLOR_MAIN_TEXT, Color.BLACK));
            viewHolder.getSplitTime().setTextColor(event.getColor(Event.COLOR_MAIN_SECONDARY_TEXT, Color.BLACK));
            viewHolder.getSplitTime().setText(item.getSplitTime());
            viewHolder.getSplitDiff().setText(item.getSplitDiff());

            // One listener serves both the content wrapper and the initials button, so tapping
            // either opens the same athlete detail.
            ActionClickListener clickListener = new ActionClickListener(2, this, item);

            viewHolder.getContentWrapper().setOnClickListener(clickListener);

            InitialsButton imgLeft = viewHolder.getInitialsButton();
            imgLeft.setParticipantId(item.getIdParticipant());
            // The button shows the rank rather than initials, for example position 0 shows "1" and
            // position 9 shows "10".
            imgLeft.setInitials(String.valueOf(position + 1));
            imgLeft.setEventKey(item.getEventKey());
            imgLeft.setTextColor(startColor);
            final String imageUrl = AppUtils.getImageUrl(event.getAssetUrl(Event.ASSET_IMG_CIRCLE_LIST));
            // With a blank URL no load starts, and the button's background stays as the previous
            // bind left it.
            if (StringUtils.isNotBlank(imageUrl)) {
                // The loaded circle image is set as the button background, so the rank text draws
                // over it.
                SimpleTarget simpleTarget = new SimpleTarget(imageUrl, imgLeft) {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        imgLeft.setBackground(new BitmapDrawable(activity.getResources(), bitmap));
                    }
                };
                // Picasso keeps only a weak reference to a Target, so storing it as the view's tag
                // keeps it reachable until the bitmap arrives.
                imgLeft.setTag(simpleTarget);
                Picasso.with(activity)
                        .load(imageUrl)
                        .noPlaceholder()
                        .into(simpleTarget);
            }
            imgLeft.setOnClickListener(clickListener);

            // Show ArrowRight always
            final String arrowRightUrl = AppUtils.getImageUrl(activity.getMeetingConfig().getModuleByName(activity.getModuleName()).getAssetUrl("imgArrowRight"));
            Picasso.with(activity)
                    .load(arrowRightUrl)
                    .noPlaceholder()
                    .into(viewHolder.getArrow());
        } else {
            // Without an event, only the name has been updated; the split times, colours, click
            // listeners and images stay as this holder last showed them.
            Log.w(TAG, "Could not find Event for EventKey: " + item.getEventKey());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed for layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_leaderboard, viewGroup, false);
        return new ViewHolder(view);
    }

    // Entry point for button / row clicks
    public static void dispatchClick(LeaderboardListAdapter adapter, Leader item, View rowItem) {
        adapter.handleRowClick(item, rowItem);
    }

    // Opens the map module for the clicked leader
    private void handleRowClick(Leader item, View rowItem) {
        // The split calls for this participant are requested before the detail screen starts.
        activity.getMikaApplication().requestSplitCalls(item.getIdParticipant());
        Intent intent = new Intent(activity, MeetingActivity.class);
        // These two extras tell MeetingActivity to open the athlete-detail module for this
        // participant.
        intent.putExtra(MeetingActivity.INTENT_KEY_MODULE_TYPE, ScreenAthleteDetail.TYPE);
        intent.putExtra(MeetingActivity.INTENT_KEY_PARTICIPANT_ID, item.getIdParticipant());
        activity.startActivity(intent);
    }
}
