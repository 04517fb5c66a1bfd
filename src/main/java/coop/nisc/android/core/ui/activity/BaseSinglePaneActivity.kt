/*
 * Shows a single subclass-created fragment in a fixed root container and passes the launching
 * intent's extras to it as arguments. The fragment is added only on first launch, because after
 * recreation the fragment manager restores it. The fragment is tagged with the custom tag if one
 * is set, otherwise with FRAGMENT_TAG.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import coop.nisc.android.core.R

/**
 * A titleResourceId of 0 means that no title is set by this class.
 */
abstract class BaseSinglePaneActivity protected constructor(@StringRes private val titleResourceId: Int = 0) :
    BaseActivity() {

    private var fragmentTag: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_singlepane_empty)

        if (savedInstanceState == null) {
            setupFragment()
        }

        if (titleResourceId != 0) {
            setTitle(titleResourceId)
        }
    }

    protected fun setupFragment() {
        val fragment: Fragment = onCreatePane()

        //copy the intent's extras to the fragment's arguments
        val fragmentArguments = fragment.arguments ?: Bundle()
        // The converted extras are merged into any arguments the pane already has, and extras with
        // matching keys replace them.
        fragmentArguments.putAll(intentToFragmentArguments(intent))
        fragment.arguments = fragmentArguments

        // An empty custom tag counts as unset, so setFragmentTag("") still produces the tag
        // "fragment".
        if (fragmentTag.isNullOrEmpty()) {
            replaceFragment(R.id.root_container, fragment, FRAGMENT_TAG, false)
        } else {
            replaceFragment(R.id.root_container, fragment, fragmentTag, false)
        }
    }

    protected abstract fun onCreatePane(): Fragment

    /**
     * This takes effect only when called before setupFragment runs, which on first launch means
     * before super.onCreate.
     */
    protected fun setFragmentTag(fragmentTag: String) {
        this.fragmentTag = fragmentTag
    }

    fun getFragmentTag(): String? {
        return fragmentTag
    }

    companion object {
        @JvmStatic
        val FRAGMENT_TAG = "fragment"
    }
}
