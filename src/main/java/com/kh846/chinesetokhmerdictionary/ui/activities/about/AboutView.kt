/*
 * Contract the About presenter calls so its view builds the page.
 */
package com.kh846.chinesetokhmerdictionary.ui.activities.about

import com.kh846.chinesetokhmerdictionary.ui.base.BaseView

interface AboutView : BaseView {
    fun setOnAboutPage()
}
