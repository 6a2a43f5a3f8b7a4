/*
 * Keeps a nullable OCRView from onAttach until onDetach and relays banner, edit, clear, copy and
 * text-result requests to it. Calls made while no view is attached are dropped.
 */
package com.kh846.chinesetokhmerdictionary.ui.activities.ocr

import com.kh846.chinesetokhmerdictionary.ui.base.BasePresenter

class OCRPresenter : BasePresenter<OCRView> {
    private var view: OCRView? = null
    override fun onAttach(view: OCRView) {
        this.view = view
    }

    override fun onDetach() {
        view = null
    }

    fun toggleBanner() {
        view?.onToggleBanner()
    }

    fun editText() {
        view?.onEditText()
    }

    fun clear() {
        view?.onClear()
    }

    fun copy() {
        view?.onCopy()
    }

    fun getTextResult() {
        view?.onGetTextResult()
    }
}
