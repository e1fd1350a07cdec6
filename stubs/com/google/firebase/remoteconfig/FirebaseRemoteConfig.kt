// Stand-in for Firebase Remote Config (Firebase is not served here). Defaults come from the app's
// defaults XML (<defaultsMap><entry><key/><value/></entry></defaultsMap>); a fetch takes the values that
// the run passes as system properties "remoteconfig.<key>" (the console's values), and getString
// answers the fetched value, else the default.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {
    private val defaults = HashMap<String, String>()
    private val active = HashMap<String, String>()
    var settings: FirebaseRemoteConfigSettings? = null
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val xml = FirebaseApp.instance.applicationContext.resources.getXml(resourceId)
        var key: String? = null
        var tag: String? = null
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            when (xml.eventType) {
                XmlPullParser.START_TAG -> tag = xml.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> if (tag == "key") key = xml.text.trim() else if (tag == "value" && key != null) defaults[key] = xml.text.trim()
            }
        }
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> {
        val fetched = System.getProperties().stringPropertyNames().filter { it.startsWith(PREFIX) }
            .associate { it.removePrefix(PREFIX) to System.getProperty(it) }
        val changed = fetched != active
        active.clear()
        active.putAll(fetched)
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    companion object {
        private const val PREFIX = "remoteconfig."
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
