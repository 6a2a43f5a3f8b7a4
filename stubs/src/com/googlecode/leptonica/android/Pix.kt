// Replacement for tess-two's Leptonica image (its native code runs only on Android): wraps an image
// of the served Leptonica for the JVM.
package com.googlecode.leptonica.android

import org.bytedeco.javacpp.BytePointer
import org.bytedeco.leptonica.PIX
import org.bytedeco.leptonica.global.leptonica.pixGetData
import org.bytedeco.leptonica.global.leptonica.pixGetHeight
import org.bytedeco.leptonica.global.leptonica.pixGetWpl

class Pix(val pix: PIX) {
    /**
     * The raw image data, every 32-bit word of every line.
     */
    val data: ByteArray
        get() {
            val bytes = ByteArray(pixGetWpl(pix) * 4 * pixGetHeight(pix))
            BytePointer(pixGetData(pix)).get(bytes)
            return bytes
        }
}
