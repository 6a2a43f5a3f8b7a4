/*
 * Callback the Detail presenter uses to have its view show ads.
 */
package com.kh846.chinesetokhmerdictionary.ui.activities.detail

import com.kh846.chinesetokhmerdictionary.ui.base.BaseView

interface DetailView : BaseView {
    fun onShowAdmobs()
}
