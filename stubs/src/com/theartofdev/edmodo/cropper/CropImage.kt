// Small working replacement for Android-Image-Cropper (not served): the members this app calls.
// CropImageActivity picks an image when no source is given, shows it and crops it on confirm.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.net.Uri

object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203
    internal const val EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE"
    internal const val EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT"

    /**
     * A null source lets the user pick the image first.
     */
    fun activity(uri: Uri?) = ActivityBuilder(uri)

    fun getActivityResult(data: Intent?) = ActivityResult(data?.getParcelableExtra(EXTRA_RESULT))

    class ActivityBuilder(private val source: Uri?) {
        /**
         * Guidelines only change what the crop window draws; this replacement draws none.
         */
        fun setGuidelines(guidelines: CropImageView.Guidelines) = this

        fun start(activity: Activity) {
            val intent = Intent(activity, CropImageActivity::class.java)
            intent.putExtra(EXTRA_SOURCE, source)
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }

    class ActivityResult(val uri: Uri?)
}
