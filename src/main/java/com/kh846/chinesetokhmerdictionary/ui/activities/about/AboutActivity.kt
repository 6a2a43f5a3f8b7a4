/*
 * Shows an About screen built with the AboutPage library, listing the app name with a short
 * description, the launcher icon, the developer email and a Play Store link for this package.
 * onCreate attaches the presenter, which immediately calls back setOnAboutPage to build the page.
 * The toolbar shows a close icon that ends the activity.
 */
package com.kh846.chinesetokhmerdictionary.ui.activities.about

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import com.kh846.chinesetokhmerdictionary.R
import mehdi.sakout.aboutpage.AboutPage

class AboutActivity : AppCompatActivity(), AboutView {

    private val presenter = AboutPresenter()

    override fun onAttach() {
        presenter.onAttach(this)
        presenter.onAboutPage()
    }

    override fun onDetach() {
        presenter.onDetach()
    }

    override fun setOnAboutPage() {
        val aboutPage = AboutPage(this)
            .isRTL(false)
            .setDescription(getString(R.string.app_name) + " is an app to help search and learn Chinese language.")
            .setImage(R.drawable.ic_launcher)
            .addEmail(getString(R.string.dev_email))
            .addPlayStore(packageName)
            .create()
        // The built page becomes the whole content view; this activity sets no layout anywhere
        // else.
        setContentView(aboutPage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onAttach()
        initToolbar()
    }

    private fun initToolbar() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_action_close)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item!!.itemId
        if (id == android.R.id.home) {
            // finish() closes the screen, and the call still falls through to the superclass,
            // whose result is returned.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
