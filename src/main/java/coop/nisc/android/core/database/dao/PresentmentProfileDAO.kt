package coop.nisc.android.core.database.dao

import androidx.room.Dao

/** No code calls this DAO, so it declares no queries. */
@Dao
interface PresentmentProfileDAO
