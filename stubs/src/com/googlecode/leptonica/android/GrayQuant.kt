// Replacement for tess-two's GrayQuant (its native code runs only on Android): hands on to the
// served Leptonica for the JVM.
package com.googlecode.leptonica.android

import org.bytedeco.leptonica.global.leptonica

object GrayQuant {
    /**
     * Pixels darker than thresh become foreground (1), the rest background. A colour image is
     * reduced to its luminance first.
     */
    fun pixThresholdToBinary(pixs: Pix, thresh: Int): Pix {
        val gray = if (leptonica.pixGetDepth(pixs.pix) == 32) leptonica.pixConvertRGBToLuminance(pixs.pix) else pixs.pix
        return Pix(leptonica.pixThresholdToBinary(gray, thresh))
    }
}
