/*
 * Function object that calls the wrapped owner producer and returns its result each time.
 */
package coop.nisc.android.core.ui.fragment

import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelsOwnerProvider2(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer()
}
