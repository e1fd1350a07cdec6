// Stand-in for Firebase's app object (Firebase is not served here): it only keeps the application
// context that the other Firebase stand-ins read their resources from.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        lateinit var instance: FirebaseApp
            private set

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp {
            instance = FirebaseApp(context.applicationContext)
            return instance
        }
    }
}
