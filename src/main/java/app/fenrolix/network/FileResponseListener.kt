/*
 * Callbacks for a request whose successful result is a File, with each outcome keyed by a tag
 * string.
 */
package app.fenrolix.network

import java.io.File

interface FileResponseListener {
    fun onSuccess(tag: String, response: File)
    fun onFailure(tag: String, msg: String)
    fun onError(tag: String, msg: String)
    fun onNoConnection(tag: String, msg: String)
}
