/*
 * Fetches the marketing banner image for an ad and returns it as a Bitmap, or null when there is
 * nothing to show. invoke first builds the image URL from the server base URL and the ad's fields,
 * then loads the image through ImageProvider on the IO dispatcher. Any exception from the load is
 * turned into a null result, and it is logged unless its type is on the ignore list.
 */
package coop.nisc.android.core.domain.marketing

import android.content.Context
import android.graphics.Bitmap
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.marketing.AdDetailEntity
import coop.nisc.android.core.pojo.marketing.AdPosition
import coop.nisc.android.core.repository.marketing.AdDetailRepository
import coop.nisc.android.core.server.provider.ImageProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.appendPathParams
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Joined directly to the base URL from UrlProvider, so the base URL should not end with a slash.
 */
private const val BASE_MARKETING_IMAGE_PATH = "/publiccontent/image"
private const val UNEXPECTED_ERROR_MESSAGE =
    "An unexpected exception occurred while fetching for marketing banner image: "

/**
 * Exceptions that do not require further logging.
 */
private val exceptionsToIgnoreWhenLogging: List<KClass<out Exception>> = listOf(
    DataProviderException::class,
    CancellationException::class
)

/**
 * Makes a call to the [ImageProvider] to fetch an image from a cooperative's API.
 *
 */
class GetBannerImageRule @Inject constructor(
    private val appContext: Context,
    private val imageProvider: ImageProvider,
    private val urlProvider: UrlProvider,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    // Returns null in two cases: the ad's position has no URL, or the image load threw.
    suspend operator fun invoke(adDetailEntity: AdDetailEntity): Bitmap? {
        val imageUrl = buildImageUrl(adDetailEntity) ?: return null
        return getImage(imageUrl)
    }

    // Catches every Exception, so callers never see a failure, only null.
    private suspend fun getImage(imageUrl: String): Bitmap? {
        return withContext(ioDispatcher) {
            try {
                imageProvider.getImage(appContext, imageUrl)
            } catch (e: Exception) {
                logExceptionIfNeeded(e)
                null
            }
        }
    }

    // Only SMARTHUB_MOBILE ads get a URL. The path segments come in the order name, position,
    // imageName after the base image path. Every other position returns null, and no request is
    // made.
    private fun buildImageUrl(adDetail: AdDetailEntity): String? {
        return when (adDetail.position) {
            AdPosition.SMARTHUB_MOBILE -> {
                "${urlProvider.get()}$BASE_MARKETING_IMAGE_PATH".appendPathParams(
                    listOf(
                        adDetail.name,
                        adDetail.position.toString(),
                        adDetail.imageName
                    )
                )
            }
            else -> null
        }
    }

    // Runs under NonCancellable so logging still happens while the calling coroutine is being
    // cancelled. The check compares exact classes, so a subclass of DataProviderException is still
    // logged.
    private suspend fun logExceptionIfNeeded(e: Throwable) {
        withContext(NonCancellable) {
            if (e::class !in exceptionsToIgnoreWhenLogging) {
                Logger.e(AdDetailRepository::class.java, UNEXPECTED_ERROR_MESSAGE, e)
            }
        }
    }
}
