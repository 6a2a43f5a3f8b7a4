/*
 * Asks for write access to external storage when it has not been granted, using request code 23.
 * The context must be an Activity, or the cast throws.
 */
package com.kh846.chinesetokhmerdictionary.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

class OnSetPermissionDialog {
    companion object {
        fun getPermissionWrite(context: Context) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // No request is made while the system says a rationale should be shown first.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 23)
                }
            }
        }
    }
}
