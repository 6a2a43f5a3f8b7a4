/*
 * Presenter contract: onAttach stores a view of type T, and onDetach releases it.
 */
package com.kh846.chinesetokhmerdictionary.ui.base

interface BasePresenter<in T : BaseView> {
    fun onAttach(view: T)
    fun onDetach()
}
