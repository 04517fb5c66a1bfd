/*
 * Each field is a Migration from n to n+1 built by EmptyMigration. Room can chain them to reach
 * version 66 from any version between 45 and 65. Every step leaves the tables as they were, so
 * after the chain the file still holds its old schema under the new version number. Room then
 * compares that schema with the one it expects.
 */
package coop.nisc.android.core.database.impl

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The steps from version 45 to 66. Their SQL is not known, so each step changes nothing (see
 * README, "Database").
 */
object DatabaseMigrations {
    /**
     * The field name gives the start and end versions. The argument is the start only, and
     * EmptyMigration adds one for the end, so 45 gives 45 to 46.
     */
    @JvmField val MIGRATION_45_46: Migration = EmptyMigration(45)
    @JvmField val MIGRATION_46_47: Migration = EmptyMigration(46)
    @JvmField val MIGRATION_47_48: Migration = EmptyMigration(47)
    @JvmField val MIGRATION_48_49: Migration = EmptyMigration(48)
    @JvmField val MIGRATION_49_50: Migration = EmptyMigration(49)
    @JvmField val MIGRATION_50_51: Migration = EmptyMigration(50)
    @JvmField val MIGRATION_51_52: Migration = EmptyMigration(51)
    @JvmField val MIGRATION_52_53: Migration = EmptyMigration(52)
    @JvmField val MIGRATION_53_54: Migration = EmptyMigration(53)
    @JvmField val MIGRATION_54_55: Migration = EmptyMigration(54)
    @JvmField val MIGRATION_55_56: Migration = EmptyMigration(55)
    @JvmField val MIGRATION_56_57: Migration = EmptyMigration(56)
    @JvmField val MIGRATION_57_58: Migration = EmptyMigration(57)
    @JvmField val MIGRATION_58_59: Migration = EmptyMigration(58)
    @JvmField val MIGRATION_59_60: Migration = EmptyMigration(59)
    @JvmField val MIGRATION_60_61: Migration = EmptyMigration(60)
    @JvmField val MIGRATION_61_62: Migration = EmptyMigration(61)
    @JvmField val MIGRATION_62_63: Migration = EmptyMigration(62)
    @JvmField val MIGRATION_63_64: Migration = EmptyMigration(63)
    @JvmField val MIGRATION_64_65: Migration = EmptyMigration(64)
    @JvmField val MIGRATION_65_66: Migration = EmptyMigration(65)

    /** Goes from [startVersion] to the next version without touching the file. */
    private class EmptyMigration(startVersion: Int) : Migration(startVersion, startVersion + 1) {
        // Runs no SQL statement.
        override fun migrate(db: SupportSQLiteDatabase) = Unit
    }
}
