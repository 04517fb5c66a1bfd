package coop.nisc.android.core.annotation

/** Marks a class that tests may replace with a subclass; it changes nothing at run time. */
@Target(AnnotationTarget.CLASS)
annotation class Mockable
