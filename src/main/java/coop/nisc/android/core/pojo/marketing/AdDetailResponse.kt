/*
 * Holds an ad as received: one name and priority over a list of resources whose fields are all
 * nullable.
 */
package coop.nisc.android.core.pojo.marketing

data class AdDetailResponse(
    val name: String? = null,
    val priority: AdPriority = AdPriority.MEDIUM,
    val resources: List<Resource> = emptyList()
){
    data class Resource(
        val type: AdType? = null,
        val imageName: String? = null,
        val name: String? = null,
        val position: AdPosition? = null,
        val text: String? = null,
        val action: AdAction? = null,
        val actionData: String? = null,
        val altText: String? = null
    )
}
