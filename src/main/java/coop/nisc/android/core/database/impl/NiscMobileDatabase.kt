/*
 * Wraps a NiscMobileRoomDatabase that is already built. getInstance only stores it, and the file
 * is first opened by getReadableDatabase, where Room's open helper creates the file or runs the
 * migrations. The companion also hands out a single-thread executor shared by every caller, and
 * the database name as NiscMobileRoomDatabase gives it.
 */
package coop.nisc.android.core.database.impl

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Opens the file of the Room database at app start. */
class NiscMobileDatabase private constructor(private val roomDatabase: NiscMobileRoomDatabase) {

    /** Opens the Room database's file through Room's open helper, creating or migrating it. */
    fun getReadableDatabase(): SupportSQLiteDatabase = roomDatabase.openHelper.readableDatabase

    /**
     * Each getInstance call makes a new wrapper; only the executor is shared.
     */
    companion object {
        /**
         * The thread is created on the first getExecutor call. With one thread, submitted tasks
         * run one at a time in submission order.
         */
        private val sharedExecutor: Executor by lazy { Executors.newSingleThreadExecutor() }

        /** One background thread for database work. */
        fun getExecutor(): Executor = sharedExecutor

        /** The file name of the current utility's database, as [NiscMobileRoomDatabase] names it. */
        fun getDatabaseName(): String = NiscMobileRoomDatabase.getDatabaseName()

        /**
         * Wraps [roomDatabase], which is already built for [name]; the executor and context the
         * app start passes are not needed to open it.
         */
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(
            executor: Executor,
            name: String,
            roomDatabase: NiscMobileRoomDatabase,
            context: Context,
        ): NiscMobileDatabase = NiscMobileDatabase(roomDatabase)
    }
}
