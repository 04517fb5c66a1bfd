package coop.nisc.android.core.preference

import android.content.SharedPreferences

import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.extensions.preferences.fileExists
import coop.nisc.android.core.log.impl.Logger

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Suppress("TooGenericExceptionCaught")
class SharedPreferencesVersionManager @Inject constructor(
    private val applicationScope: CoroutineScope,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * This will run the needed migrations to bring the provide [sharedPreferences] to the latest
     * version for the supplied [versioning].
     *
     * Shared Preference migrations are a mutually exclusive group to Database migrations. Meaning if a
     * commit modifies [SharedPreferences] and the database migrations will be startVersion 5 this
     * commit should not increment to 6 to the [SharedPreferences] version. That is a sign of a
     * big problem.
     *
     * Versions of the shared preferences are upgradeOnly, those never go down. When conflicts
     * occur with versions merges happen etc. the two branches should both move shared preferences
     * from the same version to the next version unless they modify distinct shared preferences.
     *
     * [SharedPreferencesVersioning] also do not have a history for rollbacks.
     *
     * @param sharedPreferences any shared preferences previously handled just by Shared Preferences Version Manager
     * @param versioning list of migrations to bring the provide [sharedPreferences] to the latest version
     */
    fun ensureCurrentVersionSupport(
        sharedPreferences: SharedPreferences,
        versioning: SharedPreferencesVersioning
    ): Job = applicationScope.launch(ioDispatcher) {
        // This runs on the IO dispatcher, so the caller is not blocked. Join the returned Job
        // before reading keys that a migration changes.
        runNeededMigrations(sharedPreferences, versioning)
    }

    private fun runNeededMigrations(
        sharedPreferences: SharedPreferences,
        versioning: SharedPreferencesVersioning
    ) {
        when {
            // When fileExists is false, the current version is stamped directly and no migration
            // runs.
            !sharedPreferences.fileExists -> {
                sharedPreferences.version = versioning.currentVersion
            }

            // A stored version above currentVersion also lands here. The loop then runs no step,
            // and the same version is written back.
            sharedPreferences.version != versioning.currentVersion -> {
                runMigrations(sharedPreferences, versioning)
            }
        }
    }

    private fun runMigrations(
        sharedPreferences: SharedPreferences,
        versioning: SharedPreferencesVersioning
    ) {
        // This is 0 when no version was ever stored.
        var version = sharedPreferences.version
        val editor = sharedPreferences.edit()

        attachErrorHandling {
            // Each step jumps to its migration's endVersion, so steps may skip versions. For
            // example, stored 0 with current 1 runs Provider0To1 once and ends at 1.
            while (version < versioning.currentVersion) {
                version = migrate(editor, version, versioning.migrations)
            }
        }

        // This is reached even after a MigrationException, so edits from completed steps are kept.
        // version then holds the last completed endVersion, and a later run resumes from there.
        // Any other exception skips both this line and the next.
        editor.apply()
        // This is a separate committed write, made after the data edits are only applied.
        sharedPreferences.version = version
    }

    /**
     * @return endVersion
     * @throws [MigrationException] if anything is wrong/unexpected. This should not be attached made in a transaction and only rolled
     * back, but killed to instead prevent aggressive invalid assumptions.
     */
    @Throws(MigrationException::class)
    private fun migrate(
        editor: SharedPreferences.Editor,
        startVersion: Int,
        migrations: List<SharedPreferencesMigration>
    ): Int {
        // getMigration validates before migrate runs, so an invalid list throws with no edits from
        // this step.
        with(getMigration(startVersion, migrations)) {
            migrate(editor)
            return endVersion
        }
    }

    /**
     * @return migration
     * @throws [MigrationException] if anything is wrong/unexpected. This should not be attached made in a transaction and only rolled
     * back, but killed to instead prevent aggressive invalid assumptions.
     */
    @Throws(MigrationException::class)
    private fun getMigration(
        startVersion: Int,
        migrations: List<SharedPreferencesMigration>
    ): SharedPreferencesMigration {
        // Exactly one migration must start at startVersion and end above it. Each failed check
        // throws its own MigrationException.
        with(
            migrations.filter { it.startVersion == startVersion }
        ) {
            return when {
                isEmpty() -> {
                    throw MissingMigrationException(startVersion)
                }

                else -> {
                    // Because the empty case was handled above, null here means two or more
                    // matches.
                    when (val migration = singleOrNull()) {
                        null -> {
                            throw AmbiguousMigrationException(startVersion)
                        }

                        else -> {
                            when {
                                migration.startVersion == migration.endVersion -> {
                                    throw StagnateMigrationException(startVersion)
                                }

                                migration.startVersion > migration.endVersion -> {
                                    throw VersionRollbackUnsupportedException(startVersion)
                                }

                                else -> {
                                    migration
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** This is just to supply the [MigrationException]s centrally. */
    private inline fun attachErrorHandling(block: () -> Unit) {
        try {
            block()
        } catch (e: MigrationException) {
            // The exception is logged, not rethrown, so the app continues on partly migrated
            // preferences.
            Logger.w(SharedPreferencesVersionManager::class.java, MIGRATION_FAILED_MESSAGE, e)
        }
    }

    /**
     * Every message ends with VALID_MIGRATION_MESSAGE, which tells how to fix the migration list.
     */
    private abstract class MigrationException(message: String) : Exception(
        "$message $VALID_MIGRATION_MESSAGE"
    )

    private class MissingMigrationException(startVersion: Int) : MigrationException(
        "No shared preferences migration exists for version $startVersion."
    )

    private class AmbiguousMigrationException(startVersion: Int) : MigrationException(
        "More than one shared preference migration exists for version $startVersion."
    )

    private class StagnateMigrationException(startVersion: Int) : MigrationException(
        "The shared preference migration from version $startVersion doesn't increment the version."
    )

    private class VersionRollbackUnsupportedException(startVersion: Int) : MigrationException(
        "The shared preference migration from version $startVersion is a rollback. This is unsupported."
    )
}
