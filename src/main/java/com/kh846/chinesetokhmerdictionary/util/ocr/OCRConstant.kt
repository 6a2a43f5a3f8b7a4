/*
 * Holds the OCR language code that OnImageToTextNext uses by default.
 */
package com.kh846.chinesetokhmerdictionary.util.ocr

object OCRConstant {
    val SUPPORT_LANGUAGE = "chi_sim"
}
