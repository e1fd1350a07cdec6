/*
 * Sends API requests and delivers each answer on the main thread. Every call first checks
 * connectivity, then may show a loader. It builds an OkHttp request with the stored access-token
 * header and either posts the params as a form or sends a GET when there are none. OkHttp answers
 * on its own threads, so answer posts to the main Handler, closes the loader there and then runs
 * the delivery. route then picks the listener method from the JSON "status" field.
 */
package app.ralvotia.network

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper

import app.fenrolix.network.ProgressView
import app.fenrolix.network.ResponseListener
import app.ralvotia.util.AppConstant
import app.ralvotia.util.PrefManager

import com.google.gson.Gson
import com.google.gson.JsonParser

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.IOException

/**
 * Talks to the app's API. Each answer reaches the listener on the main thread under the request's
 * tag: onSuccess with the body when the server's status is AppConstant.SUCCESS, onFailure with
 * its message when it is AppConstant.FAILURE, onError for any other fault, and onNoConnection
 * when the device is offline. URLs are read from AppConstant when a call is made.
 */
class ApiController(private val activity: Activity, private val listener: ResponseListener) {
    /**
     * OkHttp callbacks do not run on the main thread, so every listener call is posted through
     * this Handler.
     */
    private val main = Handler(Looper.getMainLooper())

    /**
     * makeCall and makeCallSilent differ only in whether a loader is shown.
     */
    fun makeCall(tag: String, params: Map<String, String>) =
        send(tag, AppConstant.BASE_URL_PARENT + tag, params, true)

    fun makeCallSilent(tag: String, params: Map<String, String>) =
        send(tag, AppConstant.BASE_URL_PARENT + tag, params, false)

    /**
     * The null params leave the request without a body, so it goes out as a GET.
     */
    fun makeCallGET(tag: String) = send(tag, AppConstant.BASE_URL_PARENT + tag, null, true)

    /** The key request: no key is sent with it. */
    fun makeCallCheck(tag: String, body: Map<String, String>) =
        send(tag, AppConstant.BASEURLTOKEN + tag, body, true)

    /**
     * Throws Gson's parse exception when the JSON does not fit the type.
     */
    fun <T> parseJson(json: String, type: Class<T>): T = Gson().fromJson(json, type)

    private fun send(tag: String, url: String, params: Map<String, String>?, loader: Boolean) {
        // When offline, this returns before the loader is created, so no dialog is shown.
        val network = (activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        if (network == null || !network.isConnected) {
            listener.onNoConnection(tag, "No internet connection")
            return
        }
        // The loader is shown on the calling thread and handed to the callback so it can be
        // dismissed later.
        val dialog: Dialog? = if (loader) ProgressView.getLoader(activity).also { it.show() } else null
        // Reads the key on each call, so a key stored after this controller was built is still
        // sent.
        val request = Request.Builder().url(url).header(AppConstant.ACCESSTOKEN, PrefManager.getString(AppConstant.ACCESSTOKEN))
        if (params != null) {
            val form = FormBody.Builder()
            // A null value, which is possible from Java callers, is sent as an empty field.
            params.forEach { (key, value) -> form.add(key, value.orEmpty()) }
            request.post(form.build())
        }
        // One client is kept in the companion object, so every instance shares its connection
        // pool.
        client.newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = answer(dialog) {
                listener.onError(tag, e.message ?: "Something went wrong")
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read and closed on OkHttp's thread before posting, so the main
                // thread does no network reads.
                val body = response.use { it.body?.string() ?: "" }
                answer(dialog) { route(tag, response.code, body) }
            }
        })
    }

    private fun route(tag: String, code: Int, body: String) {
        val json = try {
            // A body that is not a JSON object, such as an HTML error page, becomes null and is
            // routed to onError.
            JsonParser.parseString(body).asJsonObject
        } catch (e: Exception) {
            null
        }
        val status = json?.get("status")?.asString
        // Falls back to a message with the HTTP code, for example "Something went wrong (500)".
        val message = json?.get("message")?.asString ?: "Something went wrong ($code)"
        when (status) {
            // onSuccess gets the raw body, which the caller can parse with parseJson.
            AppConstant.SUCCESS -> listener.onSuccess(tag, body)
            AppConstant.FAILURE -> listener.onFailure(tag, message)
            else -> listener.onError(tag, message)
        }
    }

    private fun answer(dialog: Dialog?, deliver: () -> Unit) {
        main.post {
            // Skips dismissing once the dialog's activity is destroyed, but the answer is still
            // delivered.
            if (dialog != null && dialog.isShowing && !activity.isDestroyed) dialog.dismiss()
            deliver()
        }
    }

    companion object {
        private val client = OkHttpClient()
    }
}
