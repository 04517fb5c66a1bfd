/*
 * Function object that returns the fragment it was built with.
 */
package coop.nisc.android.core.ui.fragment

import androidx.fragment.app.Fragment

private class ViewModelsFragmentProvider1(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke() = fragment
}
