package app.ralvotia.viewmodels

import android.app.Activity

import androidx.lifecycle.ViewModel

/**
 * Holds only the activity reference and defines no state or actions.
 */
class DetailsViewModel(private val activity: Activity) : ViewModel() {

}
