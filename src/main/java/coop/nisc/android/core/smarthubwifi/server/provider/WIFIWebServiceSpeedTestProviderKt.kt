package coop.nisc.android.core.smarthubwifi.server.provider

/**
 * Square image sizes in ascending order; an index past the end reuses 4000.
 */
internal val FILE_DIMENSIONS = arrayOf(350, 500, 750, 1000, 1500, 2000, 2500, 3000, 3500, 4000)
/**
 * The speed-test files are served under this path on the host of the selected cloud
 * (UrlProvider.getNonService()).
 */
internal const val SPEED_TEST_PATH = "/speedtest"
internal const val UPLOAD_FILE_PATH = "$SPEED_TEST_PATH/upload.php"
internal const val UPLOAD_FILE_NAME = "randUploadTestFile.dat"
internal const val DOWNLOAD_PATH = "/downloadTest"
internal const val UPLOAD_PATH = "/uploadTest"
internal const val DEVICE_TASK_PATH = "/deviceTask"
