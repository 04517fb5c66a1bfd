/*
 * Shows either a bundled raw text resource or a URI in a full-screen WebView. onCreate inflates
 * the view and pads its parent for bottom insets. It then sets the title from extras and prefers a
 * nonzero raw resource id over a URI string. Raw text is read line by line, reshaped, and loaded
 * as HTML data. A URI is loaded directly with a default WebViewClient.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import coop.nisc.android.core.R
import coop.nisc.android.core.extensions.encodeNumberSignsForWebview
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.util.setupToHandleBottomPaddingInsets
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * Display the content of a raw resource or a URI in a webview.
 */
class SimpleWebViewActivity : BaseActivity() {


    /**
     * Assigned in inflateViews, which onCreate calls before anything else touches the view.
     */
    private lateinit var webView : WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_web_view)

        inflateViews()

        //Pad the WebView's parent for the bottom insets.
        (webView.parent as? View)?.setupToHandleBottomPaddingInsets()

        intent?.extras?.let {extras->
            title = extras.getString("coop.nisc.android.core.SimpleWebViewTitle")

            // getInt returns 0 when the key is missing, so 0 means no resource, and a resource
            // wins over a URI.
            if(extras.getInt("coop.nisc.android.core.SimpleWebViewResource") != 0) {
                try {
                    bindRawResource( extras.getInt("coop.nisc.android.core.SimpleWebViewResource") )
                } catch (ex: IOException) {
                    Logger.e(SimpleWebViewActivity::class.java, "Error encountered reading or closing text file.", ex)
                }
            } else if(extras.getString("coop.nisc.android.core.SimpleWebViewUri") != null) {
                bindWebResource(extras.getString("coop.nisc.android.core.SimpleWebViewUri").toString())
            }
        }
    }

    private fun inflateViews() {
        webView = findViewById(R.id.simple_web_view)
    }

    private fun bindWebResource(uri : String) {
        // With a WebViewClient set, followed links load inside this WebView rather than being
        // handed to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(uri)
    }


    private fun bindRawResource(rawResourceRef: Int) {
        val inputStream = resources.openRawResource(rawResourceRef)
        val bufferedReader = BufferedReader(InputStreamReader(inputStream))

        val stringBuffer = StringBuilder()

        try {
            var line: String? = bufferedReader.readLine()
            while (line != null) {
                // readLine strips line endings, so text lines run together and only blank lines
                // insert breaks. Example: lines "a", "b", "", "c" become "ab\n\nc".
                if (line.isEmpty()) {
                    stringBuffer.append("\n\n")
                }
                else {
                    stringBuffer.append(line)
                }
                line = bufferedReader.readLine()
            }

        } catch (ex: IOException) {
            // Any text read before the failure is kept and still loaded, followed by this note.
            stringBuffer.append("\nError encountered retrieving text.")
            Logger.e(SimpleWebViewActivity::class.java, "Error encountered reading or closing text file.", ex)
        }
        finally {
            inputStream.close()
            bufferedReader.close()
        }

        webView.loadData(stringBuffer.toString().encodeNumberSignsForWebview(),"text/html","utf-8")
    }
}
