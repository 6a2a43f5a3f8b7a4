/*
 * Turns an image into text. newImageUri creates a MediaStore entry and fromCamera has the camera
 * save a photo there. inspect binarizes an image with an Otsu threshold and runs the recognizer's
 * OCR task on it, returning null if the file is not found.
 */
package com.kh846.chinesetokhmerdictionary.util.ocr

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.util.Log

import com.googlecode.leptonica.android.Convert
import com.googlecode.leptonica.android.GrayQuant
import com.googlecode.leptonica.android.ReadFile
import com.googlecode.leptonica.android.WriteFile

import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

class OnImageToTextNext(context: Context) {

    val REQUEST_GALLERY = 111
    /**
     * Passed to startActivityForResult so the camera result can be recognised by this code.
     */
    val REQUEST_CAMERA = 222
    var REQUEST_LANG = OCRConstant.SUPPORT_LANGUAGE
    var imageUri: Uri? = null
    private val TAG = "TEXT Detected"
    private val mContext = context
    private val recognizer = Recognizer(mContext)
    /**
     * Each read inserts a new MediaStore row named from the current time and stores its URI in
     * imageUri. Returning this lets it chain as newImageUri.fromCamera(activity).
     */
    val newImageUri: OnImageToTextNext get() {
        val name = System.currentTimeMillis().toString() + ".jpg"
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, name)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        imageUri = mContext.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            values
        )
        return this // Chain
    }


    /**
     * Uses whatever imageUri holds, so read newImageUri first; with a null URI the camera is given
     * no output location.
     */
    fun fromCamera(activity: Activity) {
        val intent = Intent()
        intent.action = MediaStore.ACTION_IMAGE_CAPTURE
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        activity.startActivityForResult(intent, REQUEST_CAMERA)
    }

    fun inspect(uri: Uri?): String? {
        var result: String? = null
        var inputStream: InputStream? = null
        var binaryBitmap: Bitmap? = null

        // Start copying task
        recognizer.copyTask().execute()
        try {
            val resolver = mContext.contentResolver
            // A null uri throws NullPointerException here, and the catch below does not handle it.
            inputStream = resolver.openInputStream(uri!!)
            val bitmap = BitmapFactory.decodeStream(inputStream, null, null)

            var pix = Convert.convertTo8(ReadFile.readBitmap(bitmap))
            val threshold =
                OtsuThresholder().doThreshold(pix.data)
            binaryBitmap = WriteFile.writeBitmap( GrayQuant.pixThresholdToBinary(pix, threshold))

            // Get result
            result = recognizer.ocrTask().execute(binaryBitmap).get()

        } catch (e: FileNotFoundException) {
            // If can not find the file or if we can't read from it
            Log.w(TAG, "Failed to find the file: ${uri!!}", e)
        } finally {

            // Free resources
            binaryBitmap?.recycle()
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    Log.w(TAG, "Failed to close InputStream", e)
                }
            }
        }

        Log.w("RESULT", result.toString())
        return result
    }
}
