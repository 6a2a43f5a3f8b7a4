/*
 * Holds the Detail view only between onAttach and onDetach; showAdmobs asks that view to load its
 * banner and does nothing while detached.
 */
package com.kh846.chinesetokhmerdictionary.ui.activities.detail

import com.kh846.chinesetokhmerdictionary.ui.base.BasePresenter

class DetailPresenter : BasePresenter<DetailView> {

    private var view: DetailView? = null

    override fun onAttach(view: DetailView) {
        this.view = view
    }

    override fun onDetach() {
        this.view = null
    }

    fun showAdmobs() {
        view?.onShowAdmobs()
    }
}
