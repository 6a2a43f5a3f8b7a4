// Replacement for tess-two's GrayQuant (its native code runs only on Android): hands on to the
// served Leptonica for the JVM.
package com.googlecode.leptonica.android

import org.bytedeco.leptonica.global.leptonica

object GrayQuant {
    /**
     * Pixels darker than thresh become foreground (1), the rest background. Only a 4 or 8-bit
     * grey image can be thresholded.
     */
    fun pixThresholdToBinary(pixs: Pix, thresh: Int): Pix {
        val depth = leptonica.pixGetDepth(pixs.pix)
        require(depth == 4 || depth == 8) { "Source pix depth must be 4 or 8 bpp, not $depth" }
        return Pix(leptonica.pixThresholdToBinary(pixs.pix, thresh))
    }
}
