/*
 * Shows a paged leaderboard filtered by event, split, sex and age group, each chosen by an index
 * into its own list. Loading runs as a chain: a finished split load checks the split index and
 * requests the first page, and each leaders result replaces or extends the rows. Changing event,
 * sex or group reloads splits first, since the split list depends on them; changing the split or
 * asking for more reloads only leaders.
 */
package de.cyverix.app.leaderboard

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.cyverix.app.MikaApplication
import de.cyverix.app.R
import de.cyverix.app.common.dom.AgeGroup
import de.cyverix.app.common.dom.Event
import de.cyverix.app.common.dom.MeetingConfig
import de.cyverix.app.home.MeetingActivity
import de.cyverix.app.leaderboard.dom.EventSplitConfig
import de.cyverix.app.leaderboard.dom.Leader
import de.cyverix.app.leaderboard.dom.Leaders
import de.cyverix.app.leaderboard.task.api.AgeGroupAsyncTask
import de.cyverix.app.leaderboard.task.api.EventSplitsAsyncTask
import de.cyverix.app.leaderboard.task.api.LeaderAsyncTask

/**
 * The leaderboard module: the leaders of the chosen event, split, sex and age group, page by page.
 */
class LeaderboardActivity : AppCompatActivity(), AgeGroupAsyncTask.AgeGroupsPartialLoader,
    AgeGroupAsyncTask.AgeGroupsFinalLoader, EventSplitsAsyncTask.EventSplitsLoader, LeaderAsyncTask.LeaderLoader {
    val mikaApplication: MikaApplication get() = application as MikaApplication
    val meetingConfig: MeetingConfig? get() = mikaApplication.meetingConfig
    val moduleName: String? get() = intent.getStringExtra(MeetingActivity.INTENT_KEY_MODULE_NAME)

    private val adapter = LeaderboardListAdapter(this)
    /**
     * Rows of all pages loaded since the last first-page request; its size is the skip for the
     * next page.
     */
    private val leaders = mutableListOf<Leader>()
    private var eventKeys: List<String> = emptyList()
    private var splits: List<EventSplitConfig> = emptyList()
    /** The age group choices; null stands for all. */
    private val ageGroups = mutableListOf<AgeGroup?>(null)
    /**
     * Indices into eventKeys, splits, SEXES and ageGroups; index 0 of SEXES and ageGroups means no
     * filter.
     */
    private var event = 0
    private var split = 0
    private var sex = 0
    private var group = 0
    /** Skip of the latest leaders request: 0 replaces the rows, more appends to them. */
    private var skip = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaderboard)
        findViewById<RecyclerView>(R.id.leaderboardList).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        val dispatcher = LeaderboardClickDispatcher(0, this)
        for (id in intArrayOf(R.id.leaderboardEvent, R.id.leaderboardSplit, R.id.leaderboardSex, R.id.leaderboardGroup, R.id.leaderboardMore)) {
            findViewById<View>(id).setOnClickListener(dispatcher)
        }
        // The default event entry is no choice; with no config the list is empty and the event key
        // sent is null.
        eventKeys = meetingConfig?.global?.events?.keys?.filter { it != Event.KEY_DEFAULT }.orEmpty()
        AgeGroupAsyncTask(this, mikaApplication.meetingId, eventKeys, this, this).execute()
        loadSplits()
    }

    override fun onAgeGroupsPartiallyLoaded(vararg ageGroups: AgeGroup) {
        // Adds only groups whose key is not yet listed, so repeated partial results add nothing
        // twice: [all, U20] plus U20 and U30 gives [all, U20, U30].
        ageGroups.filterTo(this.ageGroups) { group -> this.ageGroups.none { it?.key == group.key } }
    }

    override fun onAgeGroupsLoadFinished(isLoaded: Boolean) {
        // Runs whether or not the load succeeded, so the labels show whatever groups arrived.
        showSelection()
    }

    private fun loadSplits() {
        EventSplitsAsyncTask(this, this).execute(mikaApplication.meetingId, eventKeys.getOrNull(event), SEXES[sex], ageGroups[group]?.key)
    }

    override fun onEventSplitsLoaded(eventSplitConfigList: List<EventSplitConfig>) {
        splits = eventSplitConfigList
        // The old index may not exist for the new choice; with two splits, index 3 falls back to
        // 0.
        if (split >= splits.size) split = 0
        loadLeaders(0)
    }

    private fun loadLeaders(skip: Int) {
        // Set before the request so the result handler reads the skip of this request.
        this.skip = skip
        showSelection()
        LeaderAsyncTask(this, this).execute(
            mikaApplication.meetingId, eventKeys.getOrNull(event), splits.getOrNull(split)?.key,
            SEXES[sex], ageGroups[group]?.key, skip.toString(), PAGE_SIZE.toString()
        )
    }

    override fun onLeaderLoaded(result: Leaders?) {
        // A null result on a first page leaves the list empty.
        if (skip == 0) leaders.clear()
        result?.let { leaders += it.leaders }
        adapter.updateData(leaders)
        // More stays visible while rows fall short of the total: with total 45 it shows after 20
        // and 40 rows and hides at 45.
        findViewById<View>(R.id.leaderboardMore).visibility = if (leaders.size < (result?.total ?: 0)) View.VISIBLE else View.GONE
    }

    private fun showSelection() {
        // Falls back to the event key when the config has no name for it.
        findViewById<Button>(R.id.leaderboardEvent).text = eventKeys.getOrNull(event)?.let { meetingConfig?.global?.events?.get(it)?.getName() ?: it }
        findViewById<Button>(R.id.leaderboardSplit).text = splits.getOrNull(split)?.toString()
        findViewById<Button>(R.id.leaderboardSex).text = SEXES[sex] ?: getString(R.string.leaderboard_all_sexes)
        findViewById<Button>(R.id.leaderboardGroup).text = ageGroups[group]?.toString() ?: getString(R.string.leaderboard_all_groups)
    }

    companion object {
        private const val PAGE_SIZE = 20
        /**
         * Null first means all sexes, the starting choice.
         */
        private val SEXES = listOf(null, "W", "M")

        /**
         * Wraps to the start: index 2 of size 3 gives 0, and size 0 gives 0.
         */
        private fun next(index: Int, size: Int) = if (index + 1 < size) index + 1 else 0

        /** The selection buttons choose the next event, split, sex or age group; more loads the next page. */
        @JvmStatic
        fun dispatchClick(activity: LeaderboardActivity, view: View) {
            with(activity) {
                when (view.id) {
                    R.id.leaderboardEvent -> {
                        event = next(event, eventKeys.size)
                        // A new event starts from its first split; onEventSplitsLoaded then loads
                        // the first page.
                        split = 0
                        loadSplits()
                    }
                    R.id.leaderboardSplit -> {
                        split = next(split, splits.size)
                        loadLeaders(0)
                    }
                    R.id.leaderboardSex -> {
                        sex = next(sex, SEXES.size)
                        loadSplits()
                    }
                    R.id.leaderboardGroup -> {
                        group = next(group, ageGroups.size)
                        loadSplits()
                    }
                    // The rows already shown are the skip, so with 20 rows the request fetches
                    // rows from 20 onward.
                    R.id.leaderboardMore -> loadLeaders(leaders.size)
                }
            }
        }
    }
}
