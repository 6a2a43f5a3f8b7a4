// Replacement for tess-two's WriteFile (its native code runs only on Android): a Leptonica image of
// any depth becomes an opaque Bitmap.
package com.googlecode.leptonica.android

import android.graphics.Bitmap
import org.bytedeco.leptonica.global.leptonica

object WriteFile {
    fun writeBitmap(pixs: Pix): Bitmap {
        val pix = leptonica.pixConvertTo32(pixs.pix)
        val width = leptonica.pixGetWidth(pix)
        val height = leptonica.pixGetHeight(pix)
        val rgba = IntArray(width * height)
        leptonica.pixGetData(pix).get(rgba, 0, rgba.size)
        val argb = IntArray(rgba.size) { (rgba[it] ushr 8) or (0xff shl 24) }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(argb, 0, width, 0, 0, width, height)
        return bitmap
    }
}
