/*
 * Fetches a translation key from a web service in two chained steps. callApi encrypts a constant
 * and builds the Retrofit call, then requestKey enqueues that call and passes the response body to
 * a listener.
 */
package com.kh846.chinesetokhmerdictionary.util.callapi

import android.util.Log

import com.kh846.aescipher.MCrypt
import com.kh846.chinesetokhmerdictionary.model.constant.RequestKeyConstant
import com.kh846.chinesetokhmerdictionary.model.network.RequestKeyApi
import com.kh846.chinesetokhmerdictionary.model.network.ServiceGenerator

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestKeyApiTranslation {

    companion object {
        /**
         * One shared call for all callers. callApi replaces it, and requestKey enqueues whichever
         * call was built last.
         */
        private var keyCall: Call<String>? = null

        /**
         * Must run before requestKey; it returns the companion so the calls chain as
         * callApi().requestKey(listener).
         */
        fun callApi(): Companion {
            val data = MCrypt.bytesToHex(MCrypt().encrypt(RequestKeyConstant.TRANSLATION_KEY))
            keyCall = ServiceGenerator.createService(RequestKeyApi::class.java).getKey(data)
            return this
        }

        fun requestKey(onRequestKeyApiTranslationListener: OnRequestKeyApiTranslationListener
        ): Companion {
            Log.d("Series API", "FirstLoad")
            // Does nothing if callApi never ran. A Retrofit call can be enqueued only once, so
            // each request needs a fresh callApi.
            keyCall?.enqueue(object : Callback<String> {
                // On failure the stack trace is printed and the listener is not called.
                override fun onFailure(call: Call<String>, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<String>, response: Response<String>?) {
                    onRequestKeyApiTranslationListener.onAction(response?.body())

                }

            })

            return this
        }
    }

    interface OnRequestKeyApiTranslationListener {
        fun onAction(key: String?)
    }
}
