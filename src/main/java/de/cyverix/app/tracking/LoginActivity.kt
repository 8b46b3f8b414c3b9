package de.cyverix.app.tracking

import androidx.appcompat.app.AppCompatActivity
import de.cyverix.app.MikaApplication
import de.cyverix.app.databinding.ActivityLoginBinding
import de.cyverix.app.tracking.dom.RecordLocator

/**
 * Logs a participant in to the meeting with record locator id and last name.
 */
class LoginActivity : AppCompatActivity() {
    lateinit var binding: ActivityLoginBinding

    val mikaApplication: MikaApplication get() = application as MikaApplication

    fun onLogInResult(recordLocator: RecordLocator?) {
    }
}
