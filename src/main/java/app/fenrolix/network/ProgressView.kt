/*
 * Builds a loader dialog that the user cannot dismiss, using the loader_dialog layout and
 * DialogFragmentTheme style.
 */
package app.fenrolix.network

import android.app.Activity
import android.app.Dialog
import android.view.Window

import app.ralvotia.R

class ProgressView {

    companion object {
        /**
         * Returns a new Dialog on each call without showing it, so the caller must show and
         * dismiss it.
         */
        fun getLoader(context: Activity): Dialog {
            // custom dialog
            val progressDialog = Dialog(context, R.style.DialogFragmentTheme)
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            progressDialog.setContentView(R.layout.loader_dialog)
            // With the next line, this blocks outside taps and the back press, so only code can
            // close the loader.
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.setCancelable(false)
            return progressDialog
        }
    }
}
