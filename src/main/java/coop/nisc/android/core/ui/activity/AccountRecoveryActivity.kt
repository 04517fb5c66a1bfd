/*
 * Hosts the recovery form in recover-email or recover-password mode, as read from EXTRA_MODE, and
 * runs while logged out with a title that matches the mode. When the form finds the account, it
 * calls accountFound. That opens the matching question screen with the registration and the title,
 * then closes this one, so Back does not return to the form.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.ui.fragment.AccountRecoveryAndRegistrationFragment
import coop.nisc.android.core.ui.fragment.AccountRecoveryAndRegistrationFragment.Mode

/**
 * Recovering a lost email or password, as the log-in screen's link opens it: the account
 * ([AccountRecoveryAndRegistrationFragment]), then its questions on [RetrieveEmailActivity] or
 * [RetrievePasswordSecurityActivity] ([EXTRA_MODE] says which).
 */
class AccountRecoveryActivity : BaseSinglePaneWithToolbarActivity(),
    AccountRecoveryAndRegistrationFragment.AccountFoundListener {

    /**
     * A missing extra means RECOVER_EMAIL, and the mode is read from the intent again each time it
     * is used.
     */
    private val mode: Mode
        get() = Mode.valueOf(intent.getStringExtra(EXTRA_MODE) ?: Mode.RECOVER_EMAIL.name)

    private val screenTitle: String
        get() = getString(if (mode == Mode.RECOVER_PASSWORD) R.string.registration_title_recover_password else R.string.registration_title_recover_email)

    override fun onCreate(savedInstanceState: Bundle?) {
        isLoggedIn = false
        super.onCreate(savedInstanceState)
        title = screenTitle
    }

    override fun onCreatePane(): Fragment = AccountRecoveryAndRegistrationFragment.newInstance(mode)

    override fun accountFound(registration: Registration) {
        val next = if (mode == Mode.RECOVER_PASSWORD) RetrievePasswordSecurityActivity::class.java else RetrieveEmailActivity::class.java
        startActivity(Intent(this, next)
            .putExtra("coop.nisc.android.core.Registration", registration)
            .putExtra("coop.nisc.android.core.Title", screenTitle))
        finish()
    }

    companion object {
        const val EXTRA_MODE = "coop.nisc.android.core.recoveryMode"
    }
}
