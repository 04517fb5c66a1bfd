/*
 * Toothpick factory that builds GetBannerImageRule by resolving its four constructor dependencies
 * from the given scope, in constructor order. It declares no scope or singleton annotation, so
 * each createInstance call builds a new instance.
 */
package coop.nisc.android.core.domain.marketing

// START:generated
class `GetBannerImageRule$$Factory` : toothpick.Factory<coop.nisc.android.core.domain.marketing.GetBannerImageRule> {

  /**
   * Returns the given scope unchanged, so dependencies come from whichever scope asks for the
   * rule.
   */
  override fun getTargetScope(scope: toothpick.Scope): toothpick.Scope {
    return scope
  }

  override fun createInstance(scope: toothpick.Scope): coop.nisc.android.core.domain.marketing.GetBannerImageRule {
    val targetScope = getTargetScope(scope)
    val param1 = targetScope.getInstance(android.content.Context::class.java)
    val param2 = targetScope.getInstance(coop.nisc.android.core.server.provider.ImageProvider::class.java)
    val param3 = targetScope.getInstance(coop.nisc.android.core.dependencyinjection.provider.UrlProvider::class.java)
    // The dispatcher is looked up by the qualifier's full name, so it must be bound under that
    // exact name.
    val param4 = targetScope.getInstance(kotlinx.coroutines.CoroutineDispatcher::class.java, "coop.nisc.android.core.annotation.IoDispatcher")
    return coop.nisc.android.core.domain.marketing.GetBannerImageRule(param1, param2, param3, param4)
  }

  override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
    return false
  }

  override fun hasScopeAnnotation(): Boolean {
    return false
  }
}
// END:generated
