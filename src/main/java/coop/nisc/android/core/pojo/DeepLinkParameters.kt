/*
 * Parses a deep-link Uri into a domain, cloud, user ID and token, all during construction. The
 * host's first label becomes the domain and its next two labels the cloud. The fragment's Base64
 * payload, after the colon, supplies the user ID and reset token. The domain is looked up in a
 * fixed map to pick a display name and to detect a link opened in the wrong app. A null uri leaves
 * every field empty.
 */
package coop.nisc.android.core.pojo

import android.net.Uri
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.util.UtilCrypto

class DeepLinkParameters (val uri: Uri?) {

    /**
     * Keys are the first host label of a link; any domain not listed counts as the base app.
     */
    private val customAppDomainToAppname: Map<String, String> = mapOf(
            "baldwinemc" to "Example App 1",
            "kwh" to "Example App 2",
            "cobbemc" to "Example App 3",
            "ctctel" to "Example App 4",
            "coserv" to "Example App 5",
            "decoop" to "Example App 6",
            "dmea" to "Example App 7",
            "erwinutilities" to "Example App 8",
            "firstelectric" to "Example App 9",
            "flatheadelectric" to "Example App 10",
            "glenergy" to "Example App 11",
            "gogvtc" to "Example App 12",
            "gopioneer" to "Example App 13",
            "graysoncollin" to "Example App 14",
            "kenergycorp" to "Example App 15",
            "lewesbpw" to "Example App 16",
            "lcecswfl" to "Example App 17",
            "bluebonnet" to "Example App 18",
            "parisbpu" to "Example App 19",
            "dixiepower" to "Example App 20",
            "etex" to "Example App 21",
            "myjcremc" to "Example App 22",
            "jacksonemc" to "Example App 23",
            "jpenergy" to "Example App 24",
            "midrivers" to "Example App 25",
            "mtemc" to "Example App 26",
            "nlr" to "Example App 27",
            "ozarksecc" to "Example App 28",
            "myrec" to "Example App 29",
            "ssemc" to "Example App 30",
            "samhouston" to "Example App 31",
            "pvrea" to "Example App 32",
            "pvt" to "Example App 33",
            "sawnee" to "Example App 34",
            "southcentralpower" to "Example App 35",
            "unitedpower" to "Example App 36",
            "urecc" to "Example App 37",
            "okcoop" to "Example App 38",
            "bandera" to "Example App 39",
            "demco" to "Example App 40",
            "clayelectric" to "Example App 41",
            "energyunited" to "Example App 42",
            "nnecconnect" to "Example App 43",
            "novec" to "Example App 44",
            "srt" to "Example App 45",
            "cimarron" to "Example App 46",
            "rea" to "Example App 47",
            "gvea" to "Example App 48",
            "mvclp" to "Example App 49",
            "roanokecooperative" to "Example App 50",
            "tricountycoop" to "Example App 51",
            "holston" to "Example App 52",
            "bentonutilities" to "Example App 53",
            "pstel" to "Example App 54",
            "avecc" to "Example App 55",
            "gvec" to "Example App 56",
            "withlacoochee" to "Example App 57",
            "gibson" to "Example App 58",
            "coastalelectric" to "Example App 59",
            "canadianvalley" to "Example App 60",
            "pieg" to "Example App 61",
            "neelectric" to "Example App 62",
            "hemc" to "Example App 63",
            "hsvutil" to "Example App 64"
            //When adding a new custom, increment CUSTOM_APP_COUNT below
    )

    /**
     * Initializers run in declaration order, so this is decoded before init calls setup, which
     * reads it.
     */
    private val decodedValue: String = decodeUriToken()
    var domain: String = ""
    var cloud: String = ""
    var userID: String = ""
    var token: String = ""

    fun getAppName(): String {
        // Unknown or empty domains fall back to the default app name.
        return customAppDomainToAppname[domain] ?: "Smarthub"
    }

    /**
     * Reports the live entry count of the domain map.
     */
    fun getCustomAppSize(): Int {
        return customAppDomainToAppname.size
    }

    /**
     * Placed after the field initializers so their empty defaults do not overwrite the values
     * setup assigns.
     */
    init {
        setup()
    }

    private fun decodeUriToken(): String {
        return if (uri != null) {
            // Expects a fragment like "x:payload"; element 1 is the text after the first colon,
            // and a fragment without one makes this index fail.
            val uriToken = (uri.fragment ?: "").split(":")[1]
            UtilCrypto.decodeBase64(uriToken)
        } else {
            ""
        }
    }

    private fun setup() {
        if (uri !== null) {
            // For host "acme.example.com" this gives domain "acme" and cloud "example.com"; a host
            // needs at least three labels.
            val subDomains = (uri.host ?: "").split(".")
            domain = subDomains[0]
            cloud = "${subDomains[1]}.${subDomains[2]}"
            // Splitting on either delimiter turns "userId=42&resetToken=abc" into "", "42",
            // "resetToken=abc", so element 1 is "42".
            userID = decodedValue.split("userId=", "&")[1]
            // The same payload splits into "userId=42&" and "abc", so the token is everything
            // after the marker.
            token = decodedValue.split("resetToken=")[1]
        }
    }

    /**
     * True when either mismatch case holds; both require the link's domain to differ from the
     * running app's.
     */
    fun showWrongDomainMessage(currentAppDomain: String, currentMode: NiscMobileApplication.Mode): Boolean {
        return (baseDomainOpenedInCustomApp(currentAppDomain, currentMode)
                || customDomainOpenedInBaseApp(currentAppDomain))
    }

    private fun baseDomainOpenedInCustomApp (currentAppDomain: String, currentMode: NiscMobileApplication.Mode): Boolean {
        // A custom-mode app only accepts links for its own domain.
        return currentAppDomain != domain && NiscMobileApplication.Mode.custom == currentMode
    }

    private fun customDomainOpenedInBaseApp(currentAppDomain: String): Boolean {
        // The link names a known custom domain, so it belongs to that custom app rather than this
        // one.
        return currentAppDomain != domain && customAppDomainToAppname.containsKey(domain)
    }

    companion object {
        /**
         * Fixed count tied to the map's entries; getCustomAppSize gives the actual number.
         */
        const val CUSTOM_APP_COUNT = 64
    }

}
