package coop.nisc.android.core.util

import android.annotation.SuppressLint
import android.view.View
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import coop.nisc.android.core.extensions.findActivity
import coop.nisc.android.core.ui.activity.BaseActivity
import kotlin.LazyThreadSafetyMode
import kotlin.reflect.KClass

private const val ACTIVITY_NOT_FOUND_ERROR_MESSAGE = "Activity could not be found from the view's context."
private const val VIEW_MODEL_PROVIDER_NOT_FOUND_ERROR_MESSAGE = "No parent could be found that is" +
    " a HasDefaultViewModelProviderFactory. Has the view been created yet? This view can only be" +
    " used in fragments and activities that are children of ComponentActivity."
const val VIEW_MODEL_STORE_OWNER_NOT_FOUND_ERROR_MESSAGE = "No parent could be found that is" +
    " a ViewModelStoreOwner. Has the view been created yet? This view can only be" +
    " used in fragments and activities that are children of ComponentActivity."

/**
 * Get a view's base activity.
 * @return The base activity of this view.
 * @throws IllegalStateException When no base activity is found.
 */
val View.activity: BaseActivity
    get() = context.findActivity() ?: throw IllegalStateException(ACTIVITY_NOT_FOUND_ERROR_MESSAGE)

/**
 * Returns a [Lazy] delegate to access the view tree [ViewModelStoreOwner]'s default [ViewModel], if no [ownerProducer] is specified.
 *
 * To use a custom [ViewModelStoreOwner]'s [ViewModel], pass a function returning the desired owner.
 * ```
 * // Standard view model delegate.
 * private val viewModel by myView.viewModels<MyViewModel>()
 * ```
 *
 * If no [factoryProducer] is specified, a default [ViewModelProvider.Factory] will be used.
 * ```
 * // Custom factory override.
 * class MyApplication : Application(), MyViewModelDependencyFactory {
 *     override fun onCreate() {
 *         super.onCreate()
 *
 *         getViewModelDependencies = { MyViewModelDependencies() }
 *     }
 * }
 *
 * private val viewModel by myView.viewModels<MyViewModel> {
 *     MyViewModelFactory((myFragment.requireActivity().application as MyViewModelDependencyFactory).getViewModelDependencies())
 * }
 * ```
 *
 * @param ownerProducer                The [ViewModelStoreOwner] to get the [ViewModel] from. If none is provided, the view tree's [ViewModelStoreOwner] will be used.
 * @param factoryProducer              An override for the default [ViewModelProvider.Factory].
 * @return The lazily retrieved [ViewModel].
 */
inline fun <reified VM : ViewModel> View.viewModels(
    noinline ownerProducer: () -> ViewModelStoreOwner = { findViewTreeViewModelStoreOwner() ?: throw IllegalStateException(VIEW_MODEL_STORE_OWNER_NOT_FOUND_ERROR_MESSAGE) },
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
    // Resolved on first use of the view model, not at declaration, so the view tree owner only has
    // to be set by then.
    val owner by lazy(LazyThreadSafetyMode.NONE) { ownerProducer.invoke() }
    val ownerWrapper by lazy(LazyThreadSafetyMode.NONE) { owner as? HasDefaultViewModelProviderFactory }
    // Only searched when the owner lacks default extras or a default factory.
    val ownerWrapperFallback by lazy(LazyThreadSafetyMode.NONE) { findDefaultViewModelProviderFactoryWrapper() }
    // The store always comes from the owner; the fallback only supplies extras and factory, never
    // where the view model is kept.
    val storeProducer: () -> ViewModelStore = { owner.viewModelStore }
    val extrasProducer: () -> CreationExtras = { ownerWrapper?.defaultViewModelCreationExtras ?: ownerWrapperFallback.defaultViewModelCreationExtras }
    // A caller's factory takes precedence, but the extras still come from the owner or the
    // fallback.
    val factoryProducerWithFallback: () -> ViewModelProvider.Factory = factoryProducer ?: { ownerWrapper?.defaultViewModelProviderFactory ?: ownerWrapperFallback.defaultViewModelProviderFactory }
    return createViewModelLazy(VM::class, storeProducer, extrasProducer, factoryProducerWithFallback)
}

/**
 * Constructs a [ViewModel] provider.
 *
 * NOTE: This function requires a [ComponentActivity] or [Fragment] parent somewhere in the view's view hierarchy.
 *
 * @param viewModelClass               The [ViewModel] class to lazily a provided instance of.
 * @param storeProducer                The produce the [ViewModelStore].
 * @param extrasProducer               The creation extras producer.
 * @param factoryProducer              The factory producer.
 * @return The lazily retrieved [ViewModel].
 */
fun <VM : ViewModel> View.createViewModelLazy(
    viewModelClass: KClass<VM>,
    storeProducer: () -> ViewModelStore,
    extrasProducer: (() -> CreationExtras)? = null,
    factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
    // Searched only if extras or a factory were not passed in.
    val factoryProducerWithFallback by lazy(LazyThreadSafetyMode.NONE) { findDefaultViewModelProviderFactoryWrapper() }
    val extrasProducerWithFallback = extrasProducer ?: { factoryProducerWithFallback.defaultViewModelCreationExtras }
    // ViewModelLazy creates the instance on first access and returns it afterwards.
    return ViewModelLazy(viewModelClass, storeProducer, factoryProducer ?: { factoryProducerWithFallback.defaultViewModelProviderFactory }, extrasProducerWithFallback)
}

/**
 * Justification for this suppression: findFragment is always called inside the try catch anyway; however, the linter does not recognize this, due to how findFragment is implemented.
 */
@SuppressLint("NewApi")
fun View.findDefaultViewModelProviderFactoryWrapper(): HasDefaultViewModelProviderFactory = try {
    // findFragment throws IllegalStateException when no fragment holds this view; the context
    // itself must then be a ComponentActivity, and a wrapper around one is rejected.
    findFragment<Fragment>()
} catch (exception: IllegalStateException) {
    (context as? ComponentActivity ?: throw IllegalStateException(VIEW_MODEL_PROVIDER_NOT_FOUND_ERROR_MESSAGE))
}
