/*
 * Declares the app's Room database, with its entity tables, schema version, type converter and one
 * accessor per DAO, plus a companion object that hands out a shared instance. The file name is
 * computed from the current service provider's domain and cloud environment, so each provider and
 * environment pair gets its own SQLite file. getInstance recomputes that name on every call and
 * builds a new instance whenever it differs from the name of the cached one. Callers should
 * therefore fetch DAOs through getInstance rather than keep a database reference across provider
 * changes.
 */
package coop.nisc.android.core.database.impl

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.database.dao.AccountDAO
import coop.nisc.android.core.database.dao.AccountTimeStampDAO
import coop.nisc.android.core.database.dao.AdDetailDAO
import coop.nisc.android.core.database.dao.AddressDAO
import coop.nisc.android.core.database.dao.ConsumerReadMeterSummaryDAO
import coop.nisc.android.core.database.dao.CustomerDAO
import coop.nisc.android.core.database.dao.HomeScreenUsageDAO
import coop.nisc.android.core.database.dao.IntervalReadingDAO
import coop.nisc.android.core.database.dao.InvoiceDAO
import coop.nisc.android.core.database.dao.MemberInformationDAO
import coop.nisc.android.core.database.dao.MeterDAO
import coop.nisc.android.core.database.dao.MeterNumberToBaseIdDAO
import coop.nisc.android.core.database.dao.MiscellaneousReceivableAccountDAO
import coop.nisc.android.core.database.dao.NiscNotificationDAO
import coop.nisc.android.core.database.dao.PaymentDAO
import coop.nisc.android.core.database.dao.PaymentExtensionDAO
import coop.nisc.android.core.database.dao.PaymentExtensionInstallmentDAO
import coop.nisc.android.core.database.dao.PrepaidHistoryDAO
import coop.nisc.android.core.database.dao.PrepaidHistoryDetailDAO
import coop.nisc.android.core.database.dao.PresentmentProfileDAO
import coop.nisc.android.core.database.dao.ScheduledPaymentDAO
import coop.nisc.android.core.database.dao.ServiceLocationDAO
import coop.nisc.android.core.database.dao.ServicePointDAO
import coop.nisc.android.core.database.dao.SystemIdDAO
import coop.nisc.android.core.database.dao.TemperatureSummaryDAO
import coop.nisc.android.core.database.dao.UsageMonthDAO
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.notification.NiscNotification
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.marketing.AdDetailEntity
import coop.nisc.android.core.pojo.meter.Meter
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.miscellaneousreceivable.Invoice
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.payment.ScheduledPayment
import coop.nisc.android.core.pojo.prepaid.PrepaidHistory
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.smarthubwifi.database.dao.AlertDAO
import coop.nisc.android.core.smarthubwifi.database.dao.BedtimePcDAO
import coop.nisc.android.core.smarthubwifi.database.dao.ConnectedDeviceDAO
import coop.nisc.android.core.smarthubwifi.database.dao.CpeConfigurationDAO
import coop.nisc.android.core.smarthubwifi.database.dao.CpeConnectedDeviceCrossRefDAO
import coop.nisc.android.core.smarthubwifi.database.dao.CpeDAO
import coop.nisc.android.core.smarthubwifi.database.dao.DeviceProfileDAO
import coop.nisc.android.core.smarthubwifi.database.dao.SelfCareAlertActionDAO
import coop.nisc.android.core.smarthubwifi.database.dao.SubscriberDAO
import coop.nisc.android.core.smarthubwifi.database.dao.WifiSettingsDAO
import coop.nisc.android.core.smarthubwifi.pojo.Alert
import coop.nisc.android.core.smarthubwifi.pojo.ConnectedDevice
import coop.nisc.android.core.smarthubwifi.pojo.Cpe as CPE
import coop.nisc.android.core.smarthubwifi.pojo.CpeConfiguration
import coop.nisc.android.core.smarthubwifi.pojo.Subscriber

private const val CURRENT_DB_VERSION = 66

/**
 * Each listed class is a table in every provider's file, so adding, removing or changing one needs
 * a version bump and a migration; with exportSchema = false Room writes no schema JSON.
 */
@Database(
    entities = [Account::class,
        AccountTimeStamp::class,
        Address::class,
        Customer::class,
        Invoice::class,
        Meter::class,
        MeterNumberToBaseId::class,
        Payment::class,
        ServicePoint::class,
        SystemId::class,
        Cooperative::class,
        UsageMonth::class,
        ConsumerReadMeterSummary::class,
        IntervalReading::class,
        PrepaidHistory::class,
        PrepaidHistoryDetail::class,
        ServiceLocation::class,
        MemberInformation::class,
        PresentmentProfile::class,
        AdDetailEntity::class,
        ScheduledPayment::class,
        MiscellaneousReceivableAccount::class,
        PaymentExtension::class,
        PaymentExtensionInstallment::class,
        ConnectedDevice::class,
        CPE::class,
        Subscriber::class,
        DeviceProfile::class,
        WifiSettings::class,
        WifiBandSettings::class,
        Alert::class,
        CpeConnectedDeviceCrossRef::class,
        CpeConfiguration::class,
        BedtimePc::class,
        SelfCareAlertAction::class,
        NiscNotification::class],
    version = CURRENT_DB_VERSION,
    exportSchema = false)
/**
 * Declared at database level, so InstantTypeConverter's conversions are available to every entity
 * and DAO here.
 */
@TypeConverters(InstantTypeConverter::class)
abstract class NiscMobileRoomDatabase : RoomDatabase() {

    /**
     * Room generates each accessor below; each DAO is bound to this database instance, so DAOs
     * fetched before a provider switch keep using the old file.
     */
    abstract fun accountDAO(): AccountDAO
    abstract fun accountTimeStampDAO(): AccountTimeStampDAO
    abstract fun addressDAO(): AddressDAO
    abstract fun customerDAO(): CustomerDAO
    abstract fun invoiceDAO(): InvoiceDAO
    abstract fun meterDAO(): MeterDAO
    abstract fun meterNumberToBaseIdDAO(): MeterNumberToBaseIdDAO
    abstract fun paymentDAO(): PaymentDAO
    abstract fun servicePointDAO(): ServicePointDAO
    abstract fun systemIdDAO(): SystemIdDAO
    abstract fun usageMonthDAO(): UsageMonthDAO
    abstract fun consumerReadMeterSummaryDAO(): ConsumerReadMeterSummaryDAO
    abstract fun intervalReadingDAO(): IntervalReadingDAO
    abstract fun prepaidHistoryDAO(): PrepaidHistoryDAO
    abstract fun prepaidHistoryDetailDAO(): PrepaidHistoryDetailDAO
    abstract fun serviceLocationDAO(): ServiceLocationDAO
    abstract fun memberInformationDAO(): MemberInformationDAO
    abstract fun presentmentProfileDAO(): PresentmentProfileDAO
    abstract fun adDetailDAO(): AdDetailDAO
    abstract fun scheduledPaymentDAO(): ScheduledPaymentDAO
    abstract fun miscellaneousReceivableAccountDAO(): MiscellaneousReceivableAccountDAO
    abstract fun paymentExtensionDAO(): PaymentExtensionDAO
    abstract fun paymentExtensionInstallmentDAO(): PaymentExtensionInstallmentDAO
    abstract fun connectedDeviceDAO(): ConnectedDeviceDAO
    abstract fun cpeDAO(): CpeDAO
    abstract fun subscriberDAO(): SubscriberDAO
    abstract fun deviceProfileDAO(): DeviceProfileDAO
    abstract fun wifiSettingsDAO(): WifiSettingsDAO
    abstract fun alertDAO(): AlertDAO
    abstract fun cpeConnectedDeviceCrossRefDAO(): CpeConnectedDeviceCrossRefDAO
    abstract fun cpeConfigurationDAO(): CpeConfigurationDAO
    abstract fun bedTimePcDAO(): BedtimePcDAO
    abstract fun selfCareAlertActionDAO(): SelfCareAlertActionDAO
    abstract fun niscNotificationDAO(): NiscNotificationDAO
    abstract fun homeScreenUsageDAO(): HomeScreenUsageDAO
    abstract fun temperatureSummaryDAO(): TemperatureSummaryDAO
    companion object {
        /**
         * Volatile so that an instance published inside the synchronized block is visible to
         * threads that read it without the lock in getInstance.
         */
        @Volatile
        private var INSTANCE: NiscMobileRoomDatabase? = null

        /**
         * Holds the file name INSTANCE was built with; getInstance compares it with the current
         * name to detect a provider or environment switch.
         */
        @Volatile
        private var DATABASE_NAME: String? = null

        /**
         * Example: the first call finds INSTANCE null and builds alpha_TEST_room.sqlite, and later
         * calls reuse it while the name matches. Once the domain becomes beta, the names differ
         * and a new instance for beta_TEST_room.sqlite replaces the cached one.
         */
        fun getInstance(context: Context): NiscMobileRoomDatabase {
            // On the first call DATABASE_NAME is null, and the nullable String equals returns
            // false against the non-null name, so this branch also covers initial creation.
            if (INSTANCE == null || DATABASE_NAME.equals(getDatabaseName()).not()) {
                synchronized(this) {
                    INSTANCE = buildDatabase(context)
                    DATABASE_NAME = getDatabaseName()
                }
            }

            // After the block INSTANCE is normally set; if it is still read as null, this builds
            // and caches a fresh instance under the lock.
            return INSTANCE ?: synchronized(this) {
                buildDatabase(context).also {
                    INSTANCE = it
                    DATABASE_NAME = getDatabaseName()
                }
            }
        }

        /**
         * Returns domain_ENV_room.sqlite, where ENV is the cloud environment's name property, so
         * domain alpha with environment TEST gives alpha_TEST_room.sqlite. A missing current
         * provider, domain or environment logs a warning and yields unknown.sqlite, one file
         * shared by all such calls.
         */
        fun getDatabaseName(): String {

            // The provider context is looked up on every call, so the name follows whichever
            // provider is current at that moment, not when the database was built.
            val injector = SmartHubToothpick.getInjector()
            val context = injector.getInstance(ServiceProviderContext::class.java)
            val serviceProvider = context.current
            val envName = serviceProvider?.cloudEnvironment
            val domain = serviceProvider?.domain
            return if (domain != null && envName != null) {
                "${domain}_${envName.name}_room.sqlite"
            } else {
                Logger.w(NiscMobileRoomDatabase::class.java, "Database call performed without service provider")
                "unknown.sqlite"
            }
        }

        /**
         * Passes the application context rather than the caller's. Room runs the listed migrations
         * in sequence, so a file at version 50 goes through 50_51 and on up to 65_66, while a file
         * older than 45 has no path and fails to open.
         */
        private fun buildDatabase(context: Context): NiscMobileRoomDatabase {
            // allowMainThreadQueries lets the blocking DAO methods run on the UI thread instead of
            // making Room throw. fallbackToDestructiveMigrationOnDowngrade deletes and recreates
            // the file empty when its stored version is above 66.
            return Room.databaseBuilder(
                context.applicationContext,
                NiscMobileRoomDatabase::class.java,
                getDatabaseName()
            )
                .addMigrations(
                    DatabaseMigrations.MIGRATION_45_46, DatabaseMigrations.MIGRATION_46_47,
                    DatabaseMigrations.MIGRATION_47_48, DatabaseMigrations.MIGRATION_48_49,
                    DatabaseMigrations.MIGRATION_49_50, DatabaseMigrations.MIGRATION_50_51,
                    DatabaseMigrations.MIGRATION_51_52, DatabaseMigrations.MIGRATION_52_53,
                    DatabaseMigrations.MIGRATION_53_54, DatabaseMigrations.MIGRATION_54_55,
                    DatabaseMigrations.MIGRATION_55_56, DatabaseMigrations.MIGRATION_56_57,
                    DatabaseMigrations.MIGRATION_57_58, DatabaseMigrations.MIGRATION_58_59,
                    DatabaseMigrations.MIGRATION_59_60, DatabaseMigrations.MIGRATION_60_61,
                    DatabaseMigrations.MIGRATION_61_62, DatabaseMigrations.MIGRATION_62_63,
                    DatabaseMigrations.MIGRATION_63_64, DatabaseMigrations.MIGRATION_64_65,
                    DatabaseMigrations.MIGRATION_65_66
                )
                .allowMainThreadQueries()
                .fallbackToDestructiveMigrationOnDowngrade()
                .build()
        }
    }
}
