package app.ralvotia.viewmodels

import android.app.Activity

import androidx.lifecycle.ViewModel

import java.lang.ref.WeakReference

/**
 * Holds only the activity reference, weakly so that a view model kept across a configuration
 * change lets the old activity go, and defines no state or actions.
 */
class DetailsViewModel(activity: Activity) : ViewModel() {
    private val activity = WeakReference(activity)

}
