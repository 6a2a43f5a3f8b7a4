/*
 * Callbacks the OCR presenter relays to its screen: banner, editing, clearing, copying and result
 * text.
 */
package com.kh846.chinesetokhmerdictionary.ui.activities.ocr

import com.kh846.chinesetokhmerdictionary.ui.base.BaseView

interface OCRView : BaseView {
    fun onToggleBanner()
    fun onEditText()
    fun onClear()
    fun onCopy()
    fun onGetTextResult()
}
