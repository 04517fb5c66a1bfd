/*
 * Returns the ViewModelStore of the owner held by the lazy delegate, which resolves that owner on
 * first use.
 */
package coop.nisc.android.core.ui.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelsStoreProvider8(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke() = ownerDelegate.value.viewModelStore
}
