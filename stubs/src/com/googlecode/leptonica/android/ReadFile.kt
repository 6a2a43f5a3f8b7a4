// Replacement for tess-two's ReadFile (its native code runs only on Android): a Bitmap's pixels
// become a 32-bit Leptonica image (RGBA, red in the high byte).
package com.googlecode.leptonica.android

import android.graphics.Bitmap
import org.bytedeco.leptonica.global.leptonica.pixCreate
import org.bytedeco.leptonica.global.leptonica.pixGetData

object ReadFile {
    fun readBitmap(bitmap: Bitmap): Pix {
        val argb = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(argb, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val pix = pixCreate(bitmap.width, bitmap.height, 32)
        val rgba = IntArray(argb.size) { (argb[it] shl 8) or (argb[it] ushr 24) }
        pixGetData(pix).put(rgba, 0, rgba.size)
        return Pix(pix)
    }
}
