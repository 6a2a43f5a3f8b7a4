/*
 * Lifecycle hooks a screen implements to attach and detach its presenter.
 */
package com.kh846.chinesetokhmerdictionary.ui.base

interface BaseView {
    fun onAttach()
    fun onDetach()
}
