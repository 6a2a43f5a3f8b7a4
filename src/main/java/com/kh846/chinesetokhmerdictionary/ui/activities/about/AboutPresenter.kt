package com.kh846.chinesetokhmerdictionary.ui.activities.about

import com.kh846.chinesetokhmerdictionary.ui.base.BasePresenter

class AboutPresenter : BasePresenter<AboutView> {

    private var yView: AboutView? = null

    override fun onAttach(view: AboutView) {
        this.yView = view
    }

    override fun onDetach() {
        this.yView = null
    }

    fun onAboutPage() {
        // After onDetach the view is null and this call does nothing.
        yView?.setOnAboutPage()
    }
}
