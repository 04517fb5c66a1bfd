/*
 * Models one load as a sealed set of states, so a when over them is exhaustive; callers read the
 * value through result and build states through the companion.
 */
package coop.nisc.android.core.viewmodel

/** A value that is loading, loaded (possibly null) or failed. */
sealed class LoadableResource<out T> {
    object Loading : LoadableResource<Nothing>()
    data class Success<T>(val data: T?) : LoadableResource<T>()
    data class Error(val throwable: Throwable) : LoadableResource<Nothing>()

    /** The loaded value; null while loading or after a failure. */
    val result: T? get() = (this as? Success<T>)?.data

    /**
     * The builders return the base type, so the single Loading object serves any T, and JvmStatic
     * lets Java call them on the class.
     */
    companion object {
        @JvmStatic
        fun <T> loading(): LoadableResource<T> = Loading

        @JvmStatic
        fun <T> success(data: T?): LoadableResource<T> = Success(data)

        @JvmStatic
        fun <T> error(throwable: Throwable): LoadableResource<T> = Error(throwable)
    }
}
