package coop.nisc.android.core.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.fragment.app.FragmentManager
import coop.nisc.android.core.databinding.DialogFullscreenBaseBinding
import coop.nisc.android.core.util.UtilEdgeToEdge

/**
 * Most basic version of a full screen dialog fragment.
 */
abstract class BaseFullScreenDialogFragment : BaseDialogFragment() {

    private var _binding: DialogFullscreenBaseBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; any other access throws.
     */
    private val binding get() = _binding!!

    private var consumeBackPressCallback: OnBackPressedCallback? = null

    /**
     * Assumes the host is a ComponentActivity, or the cast throws. The callback starts enabled only
     * if the dialog is not cancelable, and is removed when this fragment's lifecycle ends.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Consumes back presses while the dialog is not cancelable
        consumeBackPressCallback = (context as ComponentActivity).onBackPressedDispatcher
            .addCallback(this, !isCancelable) {
                // Intentionally don't do anything
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogFullscreenBaseBinding.inflate(inflater, container, false)
        handleInsets()
        binding.content.addView(onCreateContentView(inflater, binding.content, savedInstanceState))
        return binding.root
    }

    abstract fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View

    /**
     * Adds this fragment over the activity content and onto the back stack.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        // Because it is added with a container id, DialogFragment embeds it in the activity layout
        // instead of opening a dialog window. Back presses therefore pop the back stack unless the
        // consume callback is enabled.
        manager.beginTransaction()
            .add(android.R.id.content, this, tag)
            .addToBackStack(null)
            .commit()
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, setCancelable no longer changes back handling.
        consumeBackPressCallback = null
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun dismiss() {
        super.dismiss()
        // An embedded fragment has no dialog to hand over, so onDismiss gets an interface whose
        // methods do nothing.
        onDismiss(FullscreenDialogInterface())
        // If we're not already hidden and the tag is on the back stack, then pop it
        if (!isHidden && parentFragmentManager.findFragmentByTag(tag) != null) { parentFragmentManager.popBackStack() }
    }

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        // Back presses are swallowed only while not cancelable. Before onAttach the callback is
        // null, and onAttach applies a value set earlier.
        consumeBackPressCallback?.isEnabled = !cancelable
    }

    private fun handleInsets() = binding.apply {
        topInset.setOnApplyWindowInsetsListener(UtilEdgeToEdge.topSpacerInsetsListener)
        leftInset.setOnApplyWindowInsetsListener(UtilEdgeToEdge.leftSpacerInsetsListener)
        rightInset.setOnApplyWindowInsetsListener(UtilEdgeToEdge.rightSpacerInsetsListener)
    }

    private class FullscreenDialogInterface : DialogInterface {
        override fun cancel() = Unit
        override fun dismiss() = Unit
    }

    override fun getPageName(): String? = null
}
