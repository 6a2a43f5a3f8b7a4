// Replacement for tess-two's Convert (its native code runs only on Android): hands on to the served
// Leptonica for the JVM.
package com.googlecode.leptonica.android

import org.bytedeco.leptonica.global.leptonica

object Convert {
    /** An 8-bit grey copy of pixs; a colour image becomes its luminance. */
    fun convertTo8(pixs: Pix): Pix = Pix(leptonica.pixConvertTo8(pixs.pix, 0))
}
