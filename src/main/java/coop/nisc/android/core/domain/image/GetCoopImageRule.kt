package coop.nisc.android.core.domain.image

import android.content.Context
import android.graphics.Bitmap

import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.repository.coop.CoopDetailRepository
import coop.nisc.android.core.server.provider.ImageProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.util.UtilString

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

private const val UNEXPECTED_ERROR_MESSAGE = "An unexpected error occurred fetching the login image: "

/**
 * GetCoopImageRule is a business rule that retrieves the image used for coop-branded materials at
 * the service provider level.
 *
 * The [invoke] methods return a [Bitmap] instance that represents the fetched image, or `null` if
 * the image could not be retrieved.
 */
class GetCoopImageRule @Inject constructor(
    private val appContext: Context,
    private val coopDetailRepository: CoopDetailRepository,
    private val imageProvider: ImageProvider,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(): Bitmap? {
        return withContext(defaultDispatcher) {
            try {
                // Failures from the coop detail lookup pass through handleException as well as
                // failures from the image load, so a failed lookup also ends in null.
                fetchImage(getImageUri())
            } catch (e: Exception){
                handleException(e)
                null
            }
        }
    }

    /**
     * Fetches the image found at the given [imageUri].
     */
    suspend operator fun invoke(imageUri: String?): Bitmap? {
        // This form skips the coop detail lookup and loads the given uri, with the same error
        // handling as the no-argument form.
        return withContext(defaultDispatcher) {
            try {
                fetchImage(imageUri)
            } catch (e: Exception) {
                handleException(e)
                null
            }
        }
    }

    /**
     * Gets the uri for a place in the backend where the correct image resides, taken from the
     * service provider's coop detail.
     *
     * @return `String`? - The uri for the image resource on the backend
     */
    private suspend fun getImageUri(): String? {
        return coopDetailRepository.getForServiceProvider().imageResource
    }

    /**
     * Loads the image at [imageUri] through the [ImageProvider] on the IO dispatcher. Returns
     * `null` if the uri is not valid.
     */
    private suspend fun fetchImage(imageUri: String?): Bitmap? {
        // Only the provider call runs on the IO dispatcher. The error handling around it stays on
        // the default dispatcher.
        return withContext(ioDispatcher) {
            // A null or empty uri returns null without calling the image provider.
            imageUri.takeIfValidImageUri()?.let {
                imageProvider.getImage(appContext, it)
            }
        }
    }

    /**
     * An extension function on [String] that determines if the string is a valid [imageUri]. If it
     * is valid, it will be returned. If not, it will return null. The string is considered valid
     * as long as [UtilString.isNullOrEmpty] does not report it as null or empty.
     */
    private fun String?.takeIfValidImageUri() = this?.takeUnless { UtilString.isNullOrEmpty(it) }

    private fun attachErrorHandling(block: () -> Bitmap?): Bitmap? {
        return try {
            block()
        } catch (e: Exception) {
            handleException(e)
            null
        }
    }

    /**
     * CancellationException and DisplayableException are rethrown, so coroutine cancellation still
     * propagates and callers can show the error. A DataProviderException yields null without
     * logging. Anything else is logged and yields null.
     */
    private fun handleException(e: Exception) {
        when (e) {
            is CancellationException, is DisplayableException -> throw e
            is DataProviderException -> Unit
            else -> Logger.e(GetCoopImageRule::class.java, UNEXPECTED_ERROR_MESSAGE, e)
        }
    }
}
