package coop.nisc.android.core.pojo.marketing

/**
 * Every field except position and the optional strings has a non-null default, unlike Resource's.
 */
data class AdDetailEntity(
    val priority: AdPriority = AdPriority.MEDIUM,
    val type: AdType = AdType.IMAGE,
    val imageName: String = "",
    val name: String = "",
    val position: AdPosition? = null,
    val text: String? = null,
    val action: AdAction = AdAction.NOTHING,
    val actionData: String? = null,
    val altText: String? = null
) {
    companion object {
        const val TABLE_NAME = "ad_detail"
        const val COLUMN_NAME_PRIORITY = "priority"
        const val COLUMN_NAME_TYPE = "type"
        const val COLUMN_NAME_IMAGE_NAME = "image_name"
        /**
         * The name property is stored under the resource_name column.
         */
        const val COLUMN_NAME_AD_NAME = "resource_name"
        const val COLUMN_NAME_POSITION = "position"
        const val COLUMN_NAME_TEXT = "text"
        const val COLUMN_NAME_ACTION_DATA = "action_data"
        const val COLUMN_NAME_ALT_TEXT = "alt_text"
        const val COLUMN_NAME_ACTION = "action"
    }
}
