/*
 * Runs a startup chain that ends in one of three places: the home screen, the auth screen, or a
 * forced-update sheet. First, onCreate fetches a base URL from Firebase Remote Config and stores
 * it in PrefManager under "url". Only after that does it request a token keyed by the device's
 * ANDROID_ID. When the GENERATE_KEY response arrives, the token is stored and a second Remote
 * Config value is read. That value is compared with the installed version code to decide between
 * navigation and the Play Store update sheet. Each step is started from the completion callback of
 * the step before it.
 */
package app.ralvotia.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.databinding.DataBindingUtil

import app.fenrolix.network.ResponseListener
import app.ralvotia.R
import app.ralvotia.databinding.ActivitySplashBinding
import app.ralvotia.model.BeanToken
import app.ralvotia.network.ApiController
import app.ralvotia.util.AppConstant
import app.ralvotia.util.PrefManager
import app.ralvotia.util.Utils

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

class SplashActivity : AppCompatActivity(), ResponseListener {

    private lateinit var splashBinding: ActivitySplashBinding
    private val activity: Activity = this
    private lateinit var apiController: ApiController

    /**
     * Routes to HomeActivity when the ISLOGGEDIN flag is true and to AuthActivity otherwise. It
     * then finishes so the splash is not left on the back stack.
     */
    private val mNextScreenRunnable = Runnable {
        if (PrefManager.getBoolean(AppConstant.ISLOGGEDIN)) {
            startActivity(Intent(this, HomeActivity::class.java))
        } else {

            startActivity(Intent(this, AuthActivity::class.java))
        }
        finish()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.setStatusBar(activity, R.color.splashColor)
        super.onCreate(savedInstanceState)
        splashBinding = DataBindingUtil.setContentView(activity,R.layout.activity_splash)

        // The fetch completes through a main-thread listener that runs after onCreate returns, so
        // apiController is already assigned when generateToken runs.
        firebaseApiUrl()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // for animation start

        splashBinding.root.transitionToEnd()

        splashBinding.root.transitionToStart()

        apiController = ApiController(activity, this)

    }

    /**
     * The response comes back through onSuccess or the failure callbacks, tagged with
     * GENERATE_KEY.
     */
    private fun generateToken() {
        val body = mapOf("device_id" to Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
        apiController.makeCallCheck(AppConstant.GENERATE_KEY, body)
    }

    /**
     * A GENERATE_KEY result stores the token and moves on to the version check. Any other
     * successful tag navigates directly using the same login rule as mNextScreenRunnable.
     */
    override fun onSuccess(tag: String, response: String) {
        if (tag == AppConstant.GENERATE_KEY) {
            var res = apiController.parseJson(response, BeanToken::class.java)
            PrefManager.putString(AppConstant.ACCESSTOKEN, res.result.token)
            fireBaseCheckForUpdate()
        } else {
            if (PrefManager.getBoolean(AppConstant.ISLOGGEDIN)) {
                startActivity(Intent(this, HomeActivity::class.java))
            } else {
                startActivity(Intent(this, AuthActivity::class.java))

            }
            finish()
        }
    }

    /**
     * A failed CHECKVERSION call is treated as "must update" and shows the update sheet. Every
     * other failure only shows a toast and stays on the splash.
     */
    override fun onFailure(tag: String, msg: String) {
        if (tag == AppConstant.CHECKVERSION) {
            showForceUpdateDialog()
        } else {
            Utils.showToast(activity, msg, AppConstant.errorColor)
        }
    }

    /**
     * Only shows a toast; no navigation follows, so the splash stays open.
     */
    override fun onError(tag: String, msg: String) {
        Utils.showToast(activity, msg, AppConstant.errorColor)
    }

    override fun onNoConnection(tag: String, msg: String) {
        Utils.showToast(activity, msg, AppConstant.errorColor)

    }

    //firebase force update starts here
    private fun fireBaseCheckForUpdate() {
        // Holds the installed versionCode as a string, or "" if the package lookup throws.
        val currentVersionCode = getAppVersionCode(this)

        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = remoteConfigSettings {
            // Values fetched less than an hour ago are served from cache instead of refetched.
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        // These XML defaults supply "force_update_parent" when nothing has been fetched or
        // activated.
        remoteConfig.setDefaultsAsync(R.xml.remtoe_config_firebase)
        activity.let {
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity) { task ->
                    if (task.isSuccessful) {

                        val version=remoteConfig.getString("force_update_parent")

                        // compare version codes numerically when both are numbers
                        val currentNumber = currentVersionCode.toLongOrNull()
                        val requiredNumber = version.toLongOrNull()
                        // When both values parse as numbers they are compared numerically, e.g.
                        // current 12 against required 15 gives 12 >= 15 false, so the sheet is
                        // shown. Otherwise the strings are compared: current "" against required
                        // "3" is negative, so the sheet is shown, while a non-numeric required
                        // value of "" makes any current value up to date.
                        val upToDate = if (currentNumber != null && requiredNumber != null) {
                            currentNumber >= requiredNumber
                        } else {
                            currentVersionCode.compareTo(version) >= 0
                        }

                        if (upToDate) {
                            if (PrefManager.getBoolean(AppConstant.ISLOGGEDIN)) {
                                startActivity(Intent(this, HomeActivity::class.java))
                                finish()
                            } else {
                                startActivity(Intent(this, AuthActivity::class.java))
                                finish()
                            }
                        } else {
                            showForceUpdateDialog()
                        }



                    } else {
                        // On fetch failure only a toast appears; the user is neither routed nor
                        // prompted to update.
                        Toast.makeText(
                            this,
                            "Fetch failed",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
        }
    }

    /**
     * Reads the versionCode of this app's own package. A NameNotFoundException is logged and
     * yields "".
     */
    private fun getAppVersionCode(context: Context): String {
        var version = ""
        try {
            val pInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            version = pInfo.versionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.message?.let { Log.e("TAG", it) }
        }
        return version
    }
    //force update ends here //


    private fun showForceUpdateDialog() {
        ///firebase force update dialog ///
        val view = layoutInflater.inflate(R.layout.bottom_sheet_version, null)
        // No dismiss handling is set, so if the sheet is dismissed the splash simply remains.
        val dialog = BottomSheetDialog(this, R.style.DialogStyle)

        dialog.setContentView(view)

        val update_btn = view.findViewById<Button>(R.id.btUpdate)
        // Opens this app's store page, then closes both the sheet and the splash.
        update_btn.setOnClickListener {
            openAppOnPlayStore(this@SplashActivity, null)
            dialog.cancel()
            finish()
        }

        dialog.show()
    }


    /**
     * A null package_name falls back to the calling context's own package.
     */
    fun openAppOnPlayStore(ctx: Context, package_name: String?) {
        openURI(
            ctx,
            Uri.parse("http://play.google.com/store/apps/details?id=" + (package_name
                ?: ctx.packageName)), "Play Store not found in your device"
        )
    }

    fun openURI(
        ctx: Context,
        uri: Uri,
        error_msg: String?
    ) {  // error_msg, if its null then no toast will be shown else shows toast
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK allows starting from a non-Activity context. NO_HISTORY keeps the store
        // activity out of history once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        // Starts the intent only when at least one activity can handle it, which avoids an
        // ActivityNotFoundException.
        if (ctx.packageManager.queryIntentActivities(intent, 0).size > 0) {
            ctx.startActivity(intent)
        } else if (error_msg != null) Toast.makeText(this, error_msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Shares the FirebaseRemoteConfig singleton and the one-hour interval with
     * fireBaseCheckForUpdate, but loads its own defaults file.
     */
    fun firebaseApiUrl() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.bae_url_firebase)

        activity.let {
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity) { task ->
                    if (task.isSuccessful) {
                        // Whether activation changed any values is only logged; it does not affect
                        // the flow.
                        val updated = task.result
                        Log.d("url", updated.toString())
                        var url = remoteConfig.getString("parent_api_base_url")
                        // Stored before generateToken runs, so the token request is issued only
                        // after this key is written.
                        PrefManager.putString("url", url)
                        generateToken()
                    } else {
                        Toast.makeText(
                            this,
                            "Fetch failed",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
        }

    }
}
