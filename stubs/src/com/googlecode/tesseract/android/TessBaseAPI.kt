// Replacement for tess-two's TessBaseAPI (its native code runs only on Android): hands recognition
// on to the served Tesseract for the JVM.
package com.googlecode.tesseract.android

import android.graphics.Bitmap
import com.googlecode.leptonica.android.ReadFile
import com.googlecode.leptonica.android.Pix
import org.bytedeco.leptonica.global.leptonica
import java.io.File

class TessBaseAPI {
    private val api = org.bytedeco.tesseract.TessBaseAPI()
    private var image: Pix? = null

    /**
     * datapath holds the tessdata folder. The shipped data holds only the LSTM engine, so an
     * engine mode that it lacks falls back to the default engine.
     */
    fun init(datapath: String, language: String, ocrEngineMode: Int): Boolean {
        val tessdata = File(datapath, "tessdata").path
        return api.Init(tessdata, language, ocrEngineMode) == 0 || api.Init(tessdata, language, OEM_DEFAULT) == 0
    }

    fun setImage(bitmap: Bitmap) {
        image = ReadFile.readBitmap(bitmap)
        api.SetImage(image!!.pix)
    }

    fun getUTF8Text(): String? = api.GetUTF8Text()?.getString("UTF-8")

    /** Frees the engine and its image; the instance can't be used after this. */
    fun end() {
        api.End()
        api.close()
        image?.pix?.let { leptonica.pixDestroy(it) }
        image = null
    }

    companion object {
        const val OEM_DEFAULT = 3
    }
}
