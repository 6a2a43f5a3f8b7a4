// Small working replacement for Android-Image-Cropper (not served): shows the image and crops it
// to its crop window, the whole image unless cropRect is narrowed.
package com.theartofdev.edmodo.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.widget.ImageView

class CropImageView(context: Context) : ImageView(context) {
    enum class Guidelines { OFF, ON_TOUCH, ON }

    private var bitmap: Bitmap? = null
    var cropRect = Rect()

    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)
        bitmap = bm
        cropRect = Rect(0, 0, bm.width, bm.height)
    }

    val croppedImage: Bitmap?
        get() = bitmap?.let { Bitmap.createBitmap(it, cropRect.left, cropRect.top, cropRect.width(), cropRect.height()) }
}
