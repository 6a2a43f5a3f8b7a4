/*
 * Reads and writes integers in the app's default shared preferences. It also keeps a counter that
 * loads a full-screen ad at a fixed interval.
 */
package com.kh846.chinesetokhmerdictionary.util

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log

import com.kh846.chinesetokhmerdictionary.R

class SelfSharePrefs {


    companion object {

        interface SelfSharePrefsInterface {
            fun afterSave()
        }

        /**
         * If the stored count is 0 or missing, it writes value. If it is 6, it writes value back
         * and loads an interstitial. Otherwise it adds one. With value 1, successive calls store
         * 1, 2 and so on up to 6, and the seventh call resets the count to 1 and loads the ad.
         */
        fun savePrefAds(context: Context, valueKey: String, value: Int) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = prefs.edit()

            if (readPref(context, valueKey, 0) == 0) {
                editor.putInt(valueKey, value)
            } else {
                if (readPref(context, valueKey, 0) == 6) {
                    editor.putInt(valueKey, value)
                    val admobInterstitial = context.getString(R.string.admob_interstitial)
                    OnloadGoogleAdmob.loadInterstitialAdmob(context,admobInterstitial)
                    Log.d("Full Admob",readPref(context, valueKey, 0).toString())
                } else {
                    editor.putInt(valueKey, readPref(context, valueKey, 0) + 1)
                }
            }
            // This reads before commit, so it logs the count stored before this call.
            Log.d("Count Admob",readPref(context, valueKey, 0).toString())
            // commit() writes synchronously, so the next readPref sees the new count.
            editor.commit()
        }

        fun savePrefs(context: Context, valueKey: String, value: Int) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = prefs.edit()
            editor.putInt(valueKey, value)
            editor.commit()
        }

        fun readPref(context: Context, valueKey: String, valueDefault: Int): Int {
            return PreferenceManager.getDefaultSharedPreferences(context).getInt(valueKey, valueDefault)
        }


    }
}
