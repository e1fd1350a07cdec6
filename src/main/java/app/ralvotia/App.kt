package app.ralvotia

import android.app.Application

import app.ralvotia.util.PrefManager

import com.google.firebase.FirebaseApp

/**
 * Readies the preferences and Firebase before any screen runs.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        PrefManager.init(this)
        FirebaseApp.initializeApp(this)
    }
}
