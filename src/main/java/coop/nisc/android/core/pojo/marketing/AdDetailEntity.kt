/*
 * Defines the Room row stored for each ad resource in the ad_detail table, keyed by the pair of ad
 * name and image name.
 */
package coop.nisc.android.core.pojo.marketing

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Composite key: rows clash only when both resource_name and image_name match, so one ad name can
 * hold several images.
 */
@Entity(tableName = AdDetailEntity.TABLE_NAME,
    primaryKeys = [AdDetailEntity.COLUMN_NAME_AD_NAME, AdDetailEntity.COLUMN_NAME_IMAGE_NAME])
data class AdDetailEntity(
    val priority: AdPriority = AdPriority.MEDIUM,
    val type: AdType = AdType.IMAGE,
    @ColumnInfo(name = COLUMN_NAME_IMAGE_NAME) val imageName: String = "",
    @ColumnInfo(name = COLUMN_NAME_AD_NAME) val name: String = "",
    val position: AdPosition? = null,
    val text: String? = null,
    val action: AdAction = AdAction.NOTHING,
    @ColumnInfo(name = COLUMN_NAME_ACTION_DATA) val actionData: String? = null,
    @ColumnInfo(name = COLUMN_NAME_ALT_TEXT) val altText: String? = null
) {
    companion object {
        const val TABLE_NAME = "ad_detail"
        const val COLUMN_NAME_PRIORITY = "priority"
        const val COLUMN_NAME_TYPE = "type"
        const val COLUMN_NAME_IMAGE_NAME = "image_name"
        /**
         * The ad name is stored under resource_name, not a name column.
         */
        const val COLUMN_NAME_AD_NAME = "resource_name"
        const val COLUMN_NAME_POSITION = "position"
        const val COLUMN_NAME_TEXT = "text"
        const val COLUMN_NAME_ACTION_DATA = "action_data"
        const val COLUMN_NAME_ALT_TEXT = "alt_text"
        const val COLUMN_NAME_ACTION = "action"
    }
}
