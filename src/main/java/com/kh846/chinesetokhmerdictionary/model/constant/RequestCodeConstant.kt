/*
 * Holds one compile-time request code constant used for OCR requests.
 */
package com.kh846.chinesetokhmerdictionary.model.constant

object RequestCodeConstant {
    const val REQUEST_OCR = 333
}
