package coop.nisc.android.core.annotation

/** Marks a class that tests may replace with a test double. */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class Mockable
