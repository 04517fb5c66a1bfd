/*
 * Gson deserializer for ad detail resources. It parses the JSON into a Resource with a plain Gson
 * instance. When the resource's action data equals the usage marker, it replaces that value with
 * the result of the usage internal-link rule; any other action data, including null, passes
 * through unchanged.
 */
package coop.nisc.android.core.server.adapter

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.domain.internallinking.GetUsageInternalLinkRule
import coop.nisc.android.core.pojo.marketing.AdDetailResponse.Resource
import java.lang.reflect.Type

class AdDetailResponseResourceDeserializer : JsonDeserializer<Resource> {
  /**
   * The rule is resolved from the injector once, when this deserializer is constructed, so the
   * injector must be ready before the adapter is created.
   */
  private val injector = SmartHubToothpick.getInjector()
  private val getUsageInternalLinkRule = injector.getInstance(GetUsageInternalLinkRule::class.java)

  override fun deserialize(
    json: JsonElement,
    typeOfT: Type,
    context: JsonDeserializationContext
  ): Resource {
    // A new Gson instance carries none of the registered adapters, so this deserializer is not
    // re-entered for Resource. A JSON null comes back as null, which the !! turns into an
    // exception.
    var resource = Gson().fromJson(json, Resource::class.java)!!
    resource = resource.copy(actionData = getActionData(resource))

    return resource
  }

  private fun getActionData(resource: Resource): String? {
    val actionData = resource.actionData

    return if (actionData == InternalLinkDestinationUsageName) {
      return getUsageInternalLinkRule()
    } else {
      actionData
    }
  }
}
