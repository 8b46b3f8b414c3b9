/*
 * Reads the record locator id and the last name, rejects blanks, and otherwise runs LoginAsyncTask
 * for the application's current meeting. onLogInResult takes the answer. Without a meeting id it
 * reports failure. Otherwise it saves the participant id as the meeting's login, inserts a race
 * info row built from the locator on the IO dispatcher, and finishes.
 */
package de.cyverix.app.tracking

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import de.cyverix.app.MikaApplication
import de.cyverix.app.R
import de.cyverix.app.common.SharedPrefsManager
import de.cyverix.app.common.data.RaceInfoData
import de.cyverix.app.databinding.ActivityLoginBinding
import de.cyverix.app.tracking.dom.RecordLocator
import de.cyverix.app.tracking.task.api.LoginAsyncTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Logs a participant in to the meeting with record locator id and last name.
 */
class LoginActivity : AppCompatActivity() {
    lateinit var binding: ActivityLoginBinding

    val mikaApplication: MikaApplication get() = application as MikaApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.loginButton.setOnClickListener {
            val recordLocatorId = binding.recordLocatorInput.text.toString()
            val lastname = binding.lastnameInput.text.toString()
            // isBlank also rejects input made only of spaces. Nothing is trimmed, so surrounding
            // spaces in valid input are sent as typed.
            if (recordLocatorId.isBlank() || lastname.isBlank()) {
                Toast.makeText(this, R.string.login_missing_input, Toast.LENGTH_LONG).show()
            } else {
                LoginAsyncTask(this, mikaApplication.meetingId, recordLocatorId, lastname).execute()
            }
        }
    }

    /** Stores the login and its race info for the meeting and closes; null (no match) shows an error. */
    fun onLogInResult(recordLocator: RecordLocator?) {
        // The meeting id is taken from the locator, not from mikaApplication.meetingId, so the
        // login is stored under the meeting the API returned.
        val meetingId = recordLocator?.meetingId
        if (meetingId == null) {
            Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show()
            return
        }
        // This is a read-modify-write: the meeting's other stored values are kept, and only
        // loginId changes.
        val meetingPrefs = SharedPrefsManager.getMeetingPrefs(this, meetingId)
        meetingPrefs.loginId = recordLocator.idParticipant
        SharedPrefsManager.setMeetingPrefs(this, meetingId, meetingPrefs)
        val raceInfo = RaceInfoData().apply {
            this.meetingId = meetingId
            idParticipant = recordLocator.idParticipant
            lastname = recordLocator.lastname
            eventKey = recordLocator.eventKey
        }
        val database = mikaApplication.database
        // The coroutine runs in a scope of its own, not tied to the activity, so finish() right
        // after does not cancel the insert. The activity can therefore close before the row is
        // written. The database is read into a local value before launching.
        CoroutineScope(Dispatchers.IO).launch { database.raceInfoDao().insert(raceInfo) }
        finish()
    }
}
