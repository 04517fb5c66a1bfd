package coop.nisc.android.core.smarthubwifi.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The Wi-Fi setup state a screen keeps (every screen's frame holds one); the Wi-Fi screens add
 * what they read from it.
 */
class WIFISetupViewModel : ViewModel()
