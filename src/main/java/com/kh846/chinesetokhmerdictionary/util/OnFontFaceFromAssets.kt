/*
 * Loads a Typeface from the assets fonts folder; for example, "a.ttf" reads "fonts/a.ttf".
 */
package com.kh846.chinesetokhmerdictionary.util

import android.content.Context
import android.graphics.Typeface

object OnFontFaceFromAssets {
    fun setFontFace(context: Context, font: String): Typeface {
        return Typeface.createFromAsset(context.assets, "fonts/" + font)
    }
}
