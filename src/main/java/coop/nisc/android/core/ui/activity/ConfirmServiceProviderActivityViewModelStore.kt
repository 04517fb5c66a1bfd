/*
 * Returns the activity's ViewModel store each time it is invoked, as a function object.
 */
package coop.nisc.android.core.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ConfirmServiceProviderActivityViewModelStore(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
