/*
 * Returns the activity's default ViewModel factory each time it is invoked, as a function object.
 */
package coop.nisc.android.core.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ConfirmServiceProviderActivityDefaultFactory(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
