/*
 * Hands a WebView page the summaries of the accounts given at construction, serialised to JSON by
 * the injected Gson. The list is fixed for the object's life, so later account changes do not
 * show.
 */
package coop.nisc.android.core.ui.jsinterface

import android.webkit.JavascriptInterface
import com.google.gson.Gson
import coop.nisc.android.core.dependencyinjection.provider.Injector
import coop.nisc.android.core.pojo.account.Account

/** The page's `smarthubAccount`: the signed-in member's accounts. */
class NewAccountJavaScriptInterface(injector: Injector, private val accounts: List<Account>) {

    private val gson: Gson = injector.getInstance(Gson::class.java)

    /** The accounts' summaries (numbers, customer, service, amount and date due) as JSON. */
    @JavascriptInterface
    fun getAccounts(): String = gson.toJson(accounts.map { it.summary })
}
