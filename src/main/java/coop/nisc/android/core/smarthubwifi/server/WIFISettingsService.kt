/*
 * Pushes a set of gateway options as background work. start encodes the name-to-value map as a
 * JSON string in the work input. doWork decodes it, wraps it in UpdateDeviceOptionsRequest and
 * sends it through WIFISetupProvider on the IO dispatcher. It then returns pollData for
 * PollAction.LIVE_UPDATE from the response's task info.
 */
package coop.nisc.android.core.smarthubwifi.server

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.pojo.UpdateDeviceOptionsRequest
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Changes a gateway's options (its Wi-Fi settings) through [WIFISetupProvider];
 * [WIFIPollService] then follows the gateway's live update.
 */
class WIFISettingsService(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    /**
     * Resolved from the Toothpick injector when the worker is built.
     */
    private val setupProvider = SmartHubToothpick.getInjector().getInstance(WIFISetupProvider::class.java)

    override suspend fun doWork(): Result = wifiWorkResult(R.string.wifi_settings_error) {
        val cpeId = inputData.getString(CPE_ID_KEY).orEmpty()
        // Work data cannot hold a map, hence the JSON round trip. LONG_OR_DOUBLE keeps whole
        // numbers whole: an option of 6 comes back as Long 6 rather than Gson's default Double
        // 6.0, while 2.5 stays a Double. Each option is therefore sent with its original JSON
        // type.
        val options: Map<String, Any> = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
            .fromJson(inputData.getString(OPTIONS_KEY), object : TypeToken<Map<String, Any>>() {}.type)
        // The decoded map is sent as it is; the options it names are the only ones in the request.
        val response = withContext(Dispatchers.IO) { setupProvider.updateDeviceFeatureSet(cpeId, UpdateDeviceOptionsRequest(options)) }
        // Null task info means the live update finished at once and is passed on as null.
        pollData(cpeId, PollAction.LIVE_UPDATE, response.taskResultInfo)
    }

    companion object {
        private const val OPTIONS_KEY = "deviceOptions"

        /** The unique work that changes the options of gateway [cpeId]. */
        fun workName(cpeId: String) = "${WIFISettingsService::class.java.name}:$cpeId"

        /** Sets [options] (name to value, each of the option's own JSON type) on gateway [cpeId]. */
        fun start(cpeId: String, options: Map<String, Any>) = startWifiWork(
            workName(cpeId), WIFISettingsService::class.java,
            workDataOf(CPE_ID_KEY to cpeId, OPTIONS_KEY to Gson().toJson(options)), polled = true
        )

        /**
         * Cancels by worker class, not by one gateway's workName.
         */
        fun cancelWork() = cancelWifiWork(WIFISettingsService::class.java)
    }
}
