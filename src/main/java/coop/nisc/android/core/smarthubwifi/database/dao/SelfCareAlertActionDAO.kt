package coop.nisc.android.core.smarthubwifi.database.dao

import androidx.room.Dao

/** No code calls this DAO, so it declares no queries. */
@Dao
interface SelfCareAlertActionDAO
