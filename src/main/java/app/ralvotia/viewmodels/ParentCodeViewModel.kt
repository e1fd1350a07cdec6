/*
 * Signs in by phone with a one-time code for the number passed in the "mobile" extra. Construction
 * builds a bottom-sheet progress dialog, installs the Firebase callbacks and starts verification
 * at once. When the code is sent, the verification id and resend token are kept, and a 30-second
 * countdown drives resendText and then enables resending. Sign-in runs either from
 * onVerificationCompleted, when a code or credential arrives by itself, or from onConnect with the
 * typed code. Success sets the logged-in flag and replaces this screen with HomeActivity.
 */
package app.ralvotia.viewmodels

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.ralvotia.R
import app.ralvotia.ui.activity.HomeActivity
import app.ralvotia.util.AppConstant
import app.ralvotia.util.PrefManager
import app.ralvotia.util.Utils

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider

import java.util.concurrent.TimeUnit

    class ParentCodeViewModel(private val activity: Activity) : ViewModel() {

        var parentCode = MutableLiveData<String>()
        var resendText = MutableLiveData<String>()
        /**
         * Holds a single space until onCodeSent stores the id that typed or retrieved codes are
         * paired with.
         */
        var mVerificationId: String = " "
        var tvNumber = MutableLiveData<String>()
        var isResendCode = ObservableBoolean(false)

        /**
         * Property initializers and both init blocks run top to bottom, so tvNumber is set here
         * before the second block reads it.
         */
        init {
            resendText.value = "Resend Code"
            // The activity must carry a "mobile" extra. Without one this value is null, and the !!
            // in the verification call throws.
            tvNumber.value = activity.intent.getStringExtra("mobile")
        }
        /* Firebase code and Features*/
        var mAuth: FirebaseAuth = FirebaseAuth.getInstance()
        lateinit var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
        private var mResendToken: PhoneAuthProvider.ForceResendingToken? = null
        var dialog: BottomSheetDialog = BottomSheetDialog(activity, R.style.DialogFragmentTheme)

        init {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.otp_progress_dialog)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Must come before the request, because mCallbacks is lateinit and is only assigned
            // here.
            initFireBaseCallbacks()
            // The 30-second timeout matches the 30000 ms countdown that timerFun starts once the
            // code is sent.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                tvNumber.value!!,
                30,
                TimeUnit.SECONDS,
                activity,
                mCallbacks
            )
        }

        /**
         * The dialog is dismissed on either outcome. Finishing the activity after starting
         * HomeActivity keeps the code screen out of the back stack.
         */
        fun firebaseAuthCredential(credential: PhoneAuthCredential) {
            mAuth.signInWithCredential(credential).addOnCompleteListener { task ->
                dialog.dismiss()
                if (task.isSuccessful) {
                    PrefManager.putBoolean(AppConstant.ISLOGGEDIN, true)
                    val intent = Intent(activity, HomeActivity::class.java)

                    activity.startActivity(intent)
                    activity.finish()
                } else {

                    // Invalid credentials, such as a wrong code, are also logged. Every failure
                    // shows the exception message in a toast.
                    if (task.exception is FirebaseAuthInvalidCredentialsException) {
                        Log.e("parentcodelog", "Verify Firebase")
                    }
                    Utils.showToast(activity, "Verification Failed, ${task.exception?.message}", AppConstant.errorColor)
                }
            }
        }

        fun initFireBaseCallbacks() {
            mCallbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                    // A credential can arrive without an SMS code when the device is verified
                    // instantly. That credential signs in as it is.
                    if (phoneAuthCredential.smsCode != null) {
                        // The retrieved code is written into parentCode and paired with the stored
                        // verification id, as onConnect does with a typed code.
                        parentCode.value = phoneAuthCredential.smsCode!!
                        otpDialog()
                        //now signup with phoneAuthCredential
                        val credential =
                            PhoneAuthProvider.getCredential(mVerificationId, parentCode.value!!)
                        firebaseAuthCredential(credential)

                    } else {
                        otpDialog()
                        firebaseAuthCredential(phoneAuthCredential)
                    }
                }

                override fun onVerificationFailed(e: FirebaseException) {
                    //Firebase thrown an exception
                    dialog.dismiss()
                    Utils.showToast(activity, "Verification Failed, ${e.message}", AppConstant.errorColor)
                }

                override fun onCodeSent(
                    verificationId: String,
                    forceResendingToken: PhoneAuthProvider.ForceResendingToken
                ) {
                    super.onCodeSent(verificationId, forceResendingToken)
                    Utils.showToast(activity, "Otp sent to ${tvNumber.value}", AppConstant.successColor)
                    // The countdown starts only after a code has actually been sent, not when the
                    // request is made.
                    mVerificationId = verificationId
                    mResendToken = forceResendingToken
                    timerFun()
                }
            }
        }

        fun timerFun() {
            // Ticks every 1000 ms for 30000 ms, and integer division shows 29500 ms left as "29
            // Sec". onFinish restores the label and enables resend.
            object : CountDownTimer(30000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    Log.e("parentcodelog", resendText.value!!)
                    resendText.value = "${millisUntilFinished / 1000} Sec"
                }

                override fun onFinish() {
                    resendText.value = "Resend Code"
                    isResendCode.set(true)
                }
            }.start()

        }
        /* Otp verification Dialog*/
        fun otpDialog() {
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }

        //resend code
        fun codeSent() {
            // Resend stays disabled until the new request's onCodeSent starts another countdown
            // and that countdown finishes.
            isResendCode.set(false)
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                tvNumber.value!!,
                30,
                TimeUnit.SECONDS,
                activity,
                mCallbacks
            )
        }

        fun onConnect() {
            // isEmpty is true for both null and an empty string, so neither value reaches
            // getCredential.
            if (!TextUtils.isEmpty(parentCode.value)) {
                val credential =
                    PhoneAuthProvider.getCredential(mVerificationId, parentCode.value!!)
                firebaseAuthCredential(credential)
            } else{
                Utils.showToast(activity, "Type otp code", AppConstant.errorColor)
            }
        }
    }
