/*
 * Measures network speed in two ways. Device tests time a download of a sized image, or an upload
 * of random bytes, against the non-service host and turn bytes and elapsed milliseconds into
 * megabits per second through getRateInMbps. Home tests ask the wifi service to run a download or
 * upload task for a cpeId. If the service answers with a task, it is handed to WIFIPollManager
 * after the server's poll interval. If it answers with a finished result, the speed goes to
 * WIFISpeedTestManager on the main dispatcher. The rest client is fetched from the injected
 * Provider on each request.
 */
package coop.nisc.android.core.smarthubwifi.server.provider

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.smarthubwifi.pojo.PollAction
import coop.nisc.android.core.smarthubwifi.pojo.SpeedPollResponse
import coop.nisc.android.core.smarthubwifi.server.WIFIPollManager
import coop.nisc.android.core.smarthubwifi.server.WIFIRestClient
import coop.nisc.android.core.smarthubwifi.server.WIFISpeedTestManager
import coop.nisc.android.core.util.appendPathParams

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.math.BigDecimal
import java.math.RoundingMode

import javax.inject.Inject
import javax.inject.Provider

import kotlin.random.Random

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

@Mockable
class WIFIWebServiceSpeedTestProvider @Inject constructor(
    @Secured private val wifiRestClientProvider: Provider<WIFIRestClient>,
    private val parser: Parser,
    private val pollManager: WIFIPollManager,
    private val urlProvider: UrlProvider,
    private val speedTestManager: WIFISpeedTestManager
) : WIFISpeedTestProvider {

    /**
     * Each call builds a new handler that parses the response body into a SpeedPollResponse.
     */
    private fun getHomeSpeedTestResponseHandler() = SimpleResponseHandler(
        object : TypeToken<SpeedPollResponse>() {},
        parser,
        null
    )

    private fun buildDimensionFile(fileDimension: Int): String {
        // For a dimension of 750 this gives "random750x750.jpg".
        return "random${fileDimension}x${fileDimension}.jpg"
    }

    /**
     * Megabytes here are 1024*1024 bytes, and the result is rounded HALF_UP to two places. For
     * example, 2,621,440 bytes is 2.5 MB, or 20 megabits, and over 4000 ms that gives 5.0 Mbps.
     * Zero elapsed time makes the rate infinite or NaN, which BigDecimal rejects with
     * NumberFormatException. Both callers catch that, and they return null.
     */
    private fun getRateInMbps(bytesTransferred: Int, timeStart: Long, timeEnd: Long): Double {
        val mbTransferred = bytesTransferred / 1024.0 / 1024.0
        val bitsTransferred = mbTransferred * 8
        val seconds = (timeEnd - timeStart) / 1000.0
        val rate = bitsTransferred / seconds

        return BigDecimal(rate).setScale(2, RoundingMode.HALF_UP).toDouble()
    }

    /**
     * Runs on Dispatchers.IO because it reads the response body directly. Index 12, for example,
     * is clamped to 9, which selects the 4000 file.
     */
    override suspend fun getDeviceDownloadRateForFile(currentFileIndex: Int, downloadEndTime: Long): Double? {
        return withContext(Dispatchers.IO) {
            // Past the end of the list, keep using the largest file
            val fileIndex = if (currentFileIndex >= FILE_DIMENSIONS.size) {
                FILE_DIMENSIONS.size - 1
            } else {
                currentFileIndex
            }
            val fileDimension: Int = FILE_DIMENSIONS[fileIndex]
            // The file name is appended as a path parameter under the speed-test path on the
            // non-service host.
            val fullUrl = (urlProvider.getNonService() + SPEED_TEST_PATH).appendPathParams(listOf(buildDimensionFile(fileDimension)))

            val request = Request.Builder()
                .url(fullUrl)
                .get()
                .build()

            var baos: ByteArrayOutputStream? = null
            var speed = 0.0
            var byteCount = 0
            var inputStream: InputStream? = null
            try {
                val response = wifiRestClientProvider.get().executeWIFIRawRequest(request)
                // The clock starts after the request call returns, so the interval mainly covers
                // reading the body.
                val startTime = System.currentTimeMillis()
                val body = response.body
                if (body != null) {
                    val code = response.code
                    if (code in 200..299) {
                        inputStream = body.byteStream()
                        baos = ByteArrayOutputStream()

                        // Read until the stream ends or the download window closes
                        var bytesRead: Int
                        val buffer = ByteArray(1024)
                        // Each read happens before the deadline check, so a chunk read after
                        // downloadEndTime is dropped and not counted. Partial downloads still
                        // produce a rate.
                        while (inputStream.read(buffer).also { bytesRead = it } > 0 && System.currentTimeMillis() < downloadEndTime) {
                            baos.write(buffer, 0, bytesRead)
                            byteCount += bytesRead
                        }

                        // The interval runs to when reading stopped.
                        speed = getRateInMbps(byteCount, startTime, System.currentTimeMillis())

                    } else {
                        // A non-2xx code is raised with code 403. The catch below swallows it, so
                        // the method returns null.
                        throw DataProviderException("Bad Response code", 403)
                    }
                } else {
                    Logger.e(WIFIWebServiceSpeedTestProvider::class.java, "Received an empty response when trying to download file")
                    throw DataProviderException("Received an empty response when trying to download file", 400)
                }
            } catch (e: DataProviderException) {
                // Only a DataProviderException with resultCode 400, such as an empty body, reaches
                // the caller, as "No Connection.". Every other failure leaves speed at 0.0 and
                // yields null.
                if (e.resultCode == 400) {
                    Logger.e(WIFIWebServiceSpeedTestProvider::class.java, "No connection when trying to download file")
                    throw DataProviderException("No Connection.", 400)
                }
            } catch (e: Exception) {
                // Do nothing
            } finally {
                // Closing the body stream here also covers downloads cut short by the deadline,
                // which leave bytes unread.
                inputStream?.close()
                baos?.close()
            }
            if (speed > 0.0) speed else null

        }
    }

    /**
     * fileSize counts only the random payload bytes, so the multipart headers are not included in
     * the rate.
     */
    override suspend fun getDeviceUploadRateForFile(fileSize: Int, uploadEndTime: Long): Double? {
        val body: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("upfile", UPLOAD_FILE_NAME,
                Random.nextBytes(fileSize).toRequestBody("text/plain".toMediaTypeOrNull()))
            .build()

        val request = Request.Builder()
            .url(urlProvider.getNonService() + UPLOAD_FILE_PATH)
            .post(body)
            .build()

        try {
            val startTime = System.currentTimeMillis()
            // The timeout is the time left until uploadEndTime; an end time 10,000 ms away gives
            // 10000. The measured interval spans the whole request, including the wait for the
            // response.
            val response = wifiRestClientProvider.get().executeRawRequest(request, (uploadEndTime - startTime).toInt())
            val endTime = System.currentTimeMillis()
            if (response.body != null) {
                val code = response.code
                // A successful upload is credited with the full fileSize, whatever the actual
                // transfer took.
                if (code in 200..299) {
                    val rateInMbps = getRateInMbps(fileSize, startTime, endTime)
                    return if (rateInMbps > 0.0) rateInMbps else null
                } else {
                    throw DataProviderException("Bad Response code", 403)
                }
            } else {
                Logger.e(
                    WIFIWebServiceSpeedTestProvider::class.java,
                    "Received an empty response when trying to upload file"
                )
                throw DataProviderException(
                    "Received an empty response when trying to upload file",
                    400
                )
            }
        } catch (e: DataProviderException) {
            // As with downloads, only resultCode 400 is rethrown to the caller. Other failures
            // fall through to the null return.
            if (e.resultCode == 400) {
                Logger.e(WIFIWebServiceSpeedTestProvider::class.java, "No connection when trying to upload file")
                throw DataProviderException(
                    "No Connection.",
                    400
                )
            }
        } catch (e: Exception) {
            // Do nothing
        }

        return null
    }

    override suspend fun startHomeDownloadSpeedPolling(cpeId: String): Boolean {
        // The URL is the wifi service host plus the device task path, with cpeId appended and then
        // "/downloadTest".
        val url = (urlProvider.getWifiService() + DEVICE_TASK_PATH).appendPathParams(listOf(cpeId)) + DOWNLOAD_PATH

        // The task is started with an empty form body.
        val formBody = StringBuilder().toString()
        val speedPoll = wifiRestClientProvider.get().post(url, formBody, getHomeSpeedTestResponseHandler()) as SpeedPollResponse
        // A non-null taskResultInfo means the device started an asynchronous task. The method
        // waits pollIntervalMs, hands the taskId to the poll manager and returns true. Otherwise
        // the result is already in the response and the method returns false.
        if (speedPoll.taskResultInfo != null) {
            val speedTestResult = speedPoll.taskResultInfo!!
            delay(speedTestResult.pollIntervalMs)
            pollManager.poll(cpeId, PollAction.DOWNLOAD, speedTestResult.taskId)
            return true
        } else {
            // A missing speed anywhere along the chain is reported as 0.00 instead of being
            // skipped.
            var downloadSpeed = speedPoll.responseObject?.resultData?.downloadSpeed?.toDouble() ?: 0.0
            // For example, 93.456 becomes 93.46 before it is sent.
            val formatDownloadSpeed = BigDecimal(downloadSpeed).setScale(2, RoundingMode.HALF_UP)
            // The speed is delivered on the main dispatcher.
            withContext(Dispatchers.Main) {
                speedTestManager.sendHomeDownloadSpeed(cpeId, formatDownloadSpeed)
            }
        }
        return false
    }

    /**
     * Works like startHomeDownloadSpeedPolling, but it uses the upload path, PollAction.UPLOAD and
     * uploadSpeed.
     */
    override suspend fun startHomeUploadSpeedPolling(cpeId: String): Boolean {
        val url = (urlProvider.getWifiService() + DEVICE_TASK_PATH).appendPathParams(listOf(cpeId)) + UPLOAD_PATH

        val formBody = StringBuilder().toString()
        val speedPoll = wifiRestClientProvider.get().post(url, formBody, getHomeSpeedTestResponseHandler()) as SpeedPollResponse
        if (speedPoll.taskResultInfo != null) {
            val speedTestResult = speedPoll.taskResultInfo!!
            delay(speedTestResult.pollIntervalMs)
            pollManager.poll(cpeId, PollAction.UPLOAD, speedTestResult.taskId)
            return true
        } else {
            var uploadSpeed = speedPoll.responseObject?.resultData?.uploadSpeed?.toDouble() ?: 0.0
            val formatUploadSpeed = BigDecimal(uploadSpeed).setScale(2, RoundingMode.HALF_UP)
            withContext(Dispatchers.Main) {
                speedTestManager.sendHomeUploadSpeed(cpeId, formatUploadSpeed)
            }
        }
        return false
    }
}
