/*
 * Keeps two children of its own, a full-size inner frame holding the content and a centred
 * indeterminate spinner, and shows exactly one of them at a time. Every child added from outside
 * is redirected into the inner frame, and currentViewId records which one is shown.
 */
package coop.nisc.android.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import coop.nisc.android.core.R

/**
 * Switches between its content and a centred spinner. The children given in XML (or added later)
 * are the content; they are kept in an inner frame, so hiding the content never changes their
 * own visibility. The content shows until [showProgressView] is called.
 */
class ContentEmptyProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val contentView = FrameLayout(context).apply { id = R.id.content_empty_progress_content }
    private val progressView = ProgressBar(context).apply {
        id = R.id.content_empty_progress_progress
        isIndeterminate = true
    }

    /**
     * The id of the view now shown; [showView] takes it back, e.g. after a restore.
     */
    var currentViewId: Int = contentView.id
        private set

    init {
        // super.addView bypasses the redirect below, so these two become this view's own children.
        super.addView(contentView, -1, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        super.addView(progressView, -1, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        showView(currentViewId)
    }

    /**
     * ViewGroup's other addView overloads end here, so children from XML and from code alike land
     * in the content frame.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        contentView.addView(child, index, params)
    }

    fun showProgressView() = showView(progressView.id)

    fun showContentView() = showView(contentView.id)

    /**
     * Shows the spinner for its id and the content for any other id.
     */
    fun showView(viewId: Int) {
        // Any id but the spinner's, including an unknown or stale one, shows the content and is
        // recorded as the content's id.
        val progress = viewId == progressView.id
        currentViewId = if (progress) progressView.id else contentView.id
        progressView.visibility = if (progress) View.VISIBLE else View.GONE
        contentView.visibility = if (progress) View.GONE else View.VISIBLE
    }
}
