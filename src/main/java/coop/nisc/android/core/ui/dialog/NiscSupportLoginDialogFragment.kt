/*
 * Runs a support sign-in inside a dialog. A WebView loads the view model's start page. When the
 * page redirects to the OAuth callback, the code is taken from the query and passed to the view
 * model along with the entered member email. The redirect and the email's editor action can come
 * in either order: both call tryInitialize, which waits until a code and a non-empty email are
 * both present. The view model's live data drives the status line and, on its paper-bills result,
 * closes the dialog and tells the host.
 */
package coop.nisc.android.core.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.inputmethod.EditorInfo
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.viewModels

import coop.nisc.android.core.R
import coop.nisc.android.core.listener.LoginListener
import coop.nisc.android.core.viewmodel.fragment.NiscSupportLoginViewModel

/**
 * Support log-in (development builds): the support user signs in on the auth server's page, and
 * the app then acts for the member whose email is entered above it. A host that is a
 * [LoginListener] is told of the log-in, without a log-in answer.
 */
class NiscSupportLoginDialogFragment : AppCompatDialogFragment() {

    companion object {
        val TAG: String = NiscSupportLoginDialogFragment::class.java.simpleName

        @JvmStatic
        fun newInstance() = NiscSupportLoginDialogFragment()
    }

    private val viewModel: NiscSupportLoginViewModel by viewModels()

    private lateinit var emailView: EditText
    private lateinit var statusView: TextView
    /**
     * Null until the redirect arrives; it is kept across recreation through onSaveInstanceState.
     */
    private var authCode: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // A restored code means the sign-in page already finished, so the page is not loaded again
        // (see the check further down).
        authCode = savedInstanceState?.getString(AUTH_CODE)
        emailView = EditText(context).apply {
            setHint(R.string.support_login_hint_member_email)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            imeOptions = EditorInfo.IME_ACTION_DONE
            // Returning true consumes every editor action, not only Done.
            setOnEditorActionListener { _, _, _ -> tryInitialize(); true }
        }
        statusView = TextView(context)
        val webView = WebView(context).apply {
            // The sign-in page needs JavaScript; the matching lint warning is suppressed on the
            // method.
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
                    handleUrl(request.url)

                override fun onPageFinished(view: WebView, url: String?) {
                    viewModel.webPageLoadingStopped()
                }
            }
        }
        if (authCode == null) {
            webView.loadUrl(viewModel.getInitUrl())
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(emailView)
            addView(statusView)
            // Zero height with weight 1 lets the WebView take whatever height the email and status
            // views leave.
            addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
        observe()
        return AlertDialog.Builder(context)
            .setTitle(R.string.support_login_title)
            .setView(content)
            .setNegativeButton(R.string.generic_btn_cancel, null)
            .create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(AUTH_CODE, authCode)
    }

    /** Takes the code from the page's redirect to the app; other pages load in place. */
    private fun handleUrl(url: Uri): Boolean {
        // This is a prefix match, so any URL that starts with the callback is taken, whatever its
        // query. Returning false lets the WebView load every other page itself.
        if (!url.toString().startsWith(NiscSupportLoginViewModel.OAUTH_CALLBACK)) {
            return false
        }
        // This is null if the redirect has no code parameter; tryInitialize then does nothing.
        authCode = url.getQueryParameter("code")
        tryInitialize()
        return true
    }

    private fun tryInitialize() {
        // With no code yet, an email entry just waits for the redirect.
        val code = authCode ?: return
        val email = emailView.text.toString().trim()
        if (email.isEmpty()) {
            emailView.error = getString(R.string.login_email_required)
            emailView.requestFocus()
            return
        }
        viewModel.initializeApp(code, email)
    }

    private fun observe() {
        // A null message clears the status line; the error observer below only overwrites it with
        // a non-null message.
        viewModel.liveLoading.observe(this) { messageRes ->
            statusView.text = messageRes?.let { getString(it) }
        }
        viewModel.liveError.observe(this) { errorRes ->
            errorRes?.let { statusView.text = getString(it) }
        }
        viewModel.livePaperBillsEnabled.observe(this) {
            // The host is looked up first. The dialog is then dismissed even if state has been
            // saved, and the host is told with null because no log-in answer exists here.
            val listener = activity as? LoginListener
            dismissAllowingStateLoss()
            listener?.loginSuccessful(null)
        }
    }
}

/**
 * File-level key for the saved auth code.
 */
private const val AUTH_CODE = "authCode"
