package com.kh846.chinesetokhmerdictionary.ui.activities.detail

import com.kh846.chinesetokhmerdictionary.ui.base.BasePresenter

class DetailPresenter : BasePresenter<DetailView> {

    private var yView: DetailView? = null

    override fun onAttach(view: DetailView) {
        this.yView = view
    }

    override fun onDetach() {
        this.yView = null
    }

    fun showAdmobs() {
        // Does nothing once detached, since the view reference is cleared.
        yView?.onShowAdmobs()
    }
}
