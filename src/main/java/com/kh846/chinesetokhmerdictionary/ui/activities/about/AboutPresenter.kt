/*
 * Holds the About view only between onAttach and onDetach; onAboutPage asks that view to build its
 * page and does nothing while detached.
 */
package com.kh846.chinesetokhmerdictionary.ui.activities.about

import com.kh846.chinesetokhmerdictionary.ui.base.BasePresenter

class AboutPresenter : BasePresenter<AboutView> {

    private var view: AboutView? = null

    override fun onAttach(view: AboutView) {
        this.view = view
    }

    override fun onDetach() {
        this.view = null
    }

    fun onAboutPage() {
        view?.setOnAboutPage()
    }
}
