/*
 * Holds a nullable MainView between onAttach and onDetach and forwards fragment and banner
 * requests to it. A request made while no view is attached does nothing.
 */
package com.kh846.chinesetokhmerdictionary.ui.activities.main

import android.support.v4.app.Fragment

import com.kh846.chinesetokhmerdictionary.ui.base.BasePresenter

class MainPresenter : BasePresenter<MainView> {
    var view: MainView? = null
    override fun onAttach(view: MainView) {
        this.view = view
    }

    override fun onDetach() {
        view = null
    }

    fun showFragment(fragment: Fragment) {
        view?.onShowFragment(fragment)
    }

    fun toggleBanner() {
        view?.onToggleBanner()
    }
}
