// Stand-in for Firebase Auth's phone sign-in (a sign-in service; Firebase is not served here).
// verifyPhoneNumber "sends" a code (the run's "firebase.auth.test_code" property, like the console's test
// numbers, else a random one; it is logged) and calls onCodeSent; signing in succeeds when the
// credential's code is the one sent for its verification id.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException

import java.util.UUID
import java.util.concurrent.TimeUnit

interface AuthResult

class PhoneAuthCredential(val verificationId: String, val smsCode: String?)

class FirebaseAuthInvalidCredentialsException(message: String) : FirebaseException(message)

class FirebaseAuth private constructor() {
    fun signInWithCredential(credential: PhoneAuthCredential): Task<AuthResult> =
        if (credential.smsCode != null && PhoneAuthProvider.sent[credential.verificationId] == credential.smsCode) {
            Tasks.forResult(object : AuthResult {})
        } else {
            Tasks.forException(FirebaseAuthInvalidCredentialsException("The verification code is invalid"))
        }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}

class PhoneAuthProvider private constructor() {
    class ForceResendingToken

    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential)
        abstract fun onVerificationFailed(e: FirebaseException)
        open fun onCodeSent(verificationId: String, forceResendingToken: ForceResendingToken) {}
    }

    fun verifyPhoneNumber(
        phoneNumber: String, timeout: Long, unit: TimeUnit, activity: Activity,
        callbacks: OnVerificationStateChangedCallbacks
    ) {
        val main = Handler(Looper.getMainLooper())
        if (phoneNumber.isBlank()) {
            main.post { callbacks.onVerificationFailed(FirebaseAuthInvalidCredentialsException("Invalid phone number")) }
            return
        }
        val code = System.getProperty("firebase.auth.test_code") ?: (100000 + (Math.random() * 900000).toInt()).toString()
        val verificationId = UUID.randomUUID().toString()
        // Nothing goes out by SMS: the code lives only in this process's map and never expires,
        // while the real service's codes time out.
        sent[verificationId] = code
        Log.i("PhoneAuthProvider", "code for $phoneNumber sent, valid ${unit.toSeconds(timeout)} s")
        // Only onCodeSent is posted; the real service may also call onVerificationCompleted
        // through instant verification or auto-retrieval, which this stub never does.
        main.post { callbacks.onCodeSent(verificationId, ForceResendingToken()) }
    }

    companion object {
        internal val sent = HashMap<String, String>()
        private val instance = PhoneAuthProvider()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun getCredential(verificationId: String, code: String) = PhoneAuthCredential(verificationId, code)
    }
}
