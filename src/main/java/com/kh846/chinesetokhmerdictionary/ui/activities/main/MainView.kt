/*
 * Callbacks the presenter uses to show a fragment or to set up the banner.
 */
package com.kh846.chinesetokhmerdictionary.ui.activities.main

import android.support.v4.app.Fragment

import com.kh846.chinesetokhmerdictionary.ui.base.BaseView

interface MainView : BaseView {
    fun onShowFragment(fragment: Fragment)
    fun onToggleBanner()
}
