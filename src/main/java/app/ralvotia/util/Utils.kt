/*
 * Gathers helpers that screens share: status-bar colour, a rounded custom toast, dp to px
 * conversion, the stored user, image loading, email checks, avatars and starting activities.
 * Several take a nullable Activity and return quietly when it is null or destroyed.
 */
package app.ralvotia.util

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Patterns
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import app.ralvotia.R
import app.ralvotia.model.DataBean

import com.bumptech.glide.Glide
import com.google.gson.Gson

object Utils {
    /** One avatar a user can have; `avatar_index` picks it. */
    class Avatar(val image: Drawable)

    /**
     * getAvatar returns the avatars in this order.
     */
    private val avatars = intArrayOf(R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3, R.drawable.avatar_4)

    fun setStatusBar(activity: Activity, colorRes: Int) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }

    /** Paints the status bar; lightIcons asks for dark icons on a light bar. */
    fun changeColor(activity: Activity, color: String, lightIcons: Boolean) {
        // parseColor throws IllegalArgumentException for a string it cannot read.
        activity.window.statusBarColor = Color.parseColor(color)
        // Replaces all system UI flags with this one flag, while false leaves the existing flags
        // as they are.
        if (lightIcons) activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun showToast(activity: Activity?, msg: String, color: Int) {
        if (activity == null) return
        val text = TextView(activity)
        text.text = msg
        text.setTextColor(Color.WHITE)
        // The padding is in raw pixels, not dp.
        text.setPadding(40, 24, 40, 24)
        // The corner radius is 20dp, converted to pixels by getRadius.
        text.background = RoundView(color, getRadius(20f))
        val toast = Toast(activity)
        toast.view = text
        toast.duration = Toast.LENGTH_SHORT
        // The toast sits 120 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 120)
        toast.show()
    }

    /** dp to px on this screen. */
    fun getRadius(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)

    /**
     * Parses the stored login JSON on each call, so it requires USER_INFO to have been stored.
     */
    fun getUser(): DataBean = Gson().fromJson(PrefManager.getString(AppConstant.USER_INFO), DataBean::class.java)

    fun loadImage(activity: Activity?, url: String?, imageView: ImageView) {
        // Returns before calling Glide, which throws for a destroyed activity.
        if (activity == null || activity.isDestroyed) return
        Glide.with(activity).load(url).into(imageView)
    }

    /**
     * An empty string fails before the pattern is tried.
     */
    fun isValidEmail(email: String): Boolean = email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * Requires a non-null activity and creates new drawables on each call.
     */
    fun getAvatar(activity: Activity?): List<Avatar> =
        avatars.map { Avatar(ContextCompat.getDrawable(activity!!, it)!!) }

    fun routeToActivity(intent: Intent, activity: Activity?) {
        // Does nothing when the activity is null.
        activity?.startActivity(intent)
    }
}
