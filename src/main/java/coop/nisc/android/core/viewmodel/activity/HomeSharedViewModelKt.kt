package coop.nisc.android.core.viewmodel.activity
