package app.ralvotia.viewmodels

import android.app.Activity
import android.content.Intent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.ralvotia.ui.activity.SignUp
import app.ralvotia.ui.adapters.AuthPagerAdapter

/**
 * Drives the intro pager. The bound label decides whether Next pages forward or leaves for
 * sign-up. It outlives a configuration change, so each new AuthActivity sets itself as activity.
 */
class AuthViewModel(var activity: Activity) : ViewModel() {
    var textViewText = MutableLiveData("Next")
    var currentItem = MutableLiveData(0)
    val authPagerAdapter = AuthPagerAdapter(activity = activity)

    //on Skip
    fun skip() {
        activity.startActivity(Intent(activity, SignUp::class.java))
        activity.finish()
    }

    //On Next
    fun onNext() {
        if (textViewText.value == "Next") {
            // Stays null if currentItem was ever set to null.
            currentItem.value = currentItem.value?.plus(1)
        } else {
            // Finishing removes this screen from the back stack after moving to sign-up.
            activity.startActivity(Intent(activity, SignUp::class.java))
            activity.finish()
        }
    }
}
