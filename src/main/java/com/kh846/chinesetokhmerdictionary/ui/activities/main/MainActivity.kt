/*
 * Runs the dictionary's main screen: a toolbar with a navigation drawer, a fragment container and
 * a banner ad that follows network state. onCreate attaches the presenter, which asks this
 * activity to show the home fragment and to build a connectivity receiver. onResume registers that
 * receiver and onPause unregisters it. Drawer items swap fragments through the presenter, and
 * activity results are posted to ActivityResultBus.
 */
package com.kh846.chinesetokhmerdictionary.ui.activities.main

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import com.google.android.gms.ads.AdView
import com.kh846.chinesetokhmerdictionary.R
import com.kh846.chinesetokhmerdictionary.model.data.ActivityResultBus
import com.kh846.chinesetokhmerdictionary.model.data.ActivityResultEvent
import com.kh846.chinesetokhmerdictionary.ui.fragments.main.MainFragment
import com.kh846.chinesetokhmerdictionary.util.OnSetPermissionDialog
import com.kh846.chinesetokhmerdictionary.util.OnloadGoogleAdmob
import com.kh846.chinesetokhmerdictionary.util.admob.BannerAds
import com.kh846.networkdetected.MyConnectionReceiver
import com.kh846.networkdetected.NetworkDetectedListener
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, MainView {
    private val presenter = MainPresenter()

    // Called from onCreate. It must run before onResume, because it creates the receiver and
    // filter that onResume registers.
    override fun onAttach() {
        presenter.onAttach(this)
        presenter.showFragment(MainFragment.newInstance("home"))
        presenter.toggleBanner()
    }

    override fun onDetach() {
        presenter.onDetach()
    }

    // Each fragment shown replaces the container's current one and adds a back stack entry.
    override fun onShowFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(R.id.fragment_container, fragment)
                .commit()
    }

    // Both are set only in onToggleBanner. Reading either before then throws
    // UninitializedPropertyAccessException.
    private lateinit var intentFilter: IntentFilter
    private lateinit var receiver: MyConnectionReceiver

    // Builds the filter and the receiver but does not register them; onResume does the
    // registering.
    override fun onToggleBanner() {
        intentFilter = IntentFilter()
        val layout = findViewById<LinearLayout>(R.id.linearBanner)
        val view = findViewById<AdView>(R.id.adView)
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        // On connection the banner row is shown and a new ad is loaded. On disconnect the row is
        // hidden.
        receiver = MyConnectionReceiver(object : NetworkDetectedListener {
            override fun onConnection() {
                layout.visibility = View.VISIBLE
                BannerAds.loadBanner(view)
            }

            override fun onDisconnect() {
                layout.visibility = View.GONE
            }

        })
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        /** Initiate view*/
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        initToolbar()
        initNavigationView()
        // Runs after setContentView, so the banner views that onToggleBanner looks up already
        // exist.
        onAttach()
        initBanner()
        OnSetPermissionDialog.getPermissionWrite(this@MainActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ActivityResultBus.getInstance().postQueue(ActivityResultEvent(requestCode, resultCode, data))
    }

    // With the drawer open, back only closes it. Otherwise the activity finishes without popping
    // any fragment back stack entries.
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause, so the receiver is registered only while the activity is in the
        // foreground.
        registerReceiver(receiver, intentFilter)
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(receiver)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // An unknown item id shows no fragment but still closes the drawer. Returning true marks
        // the item as selected.
        when (item.itemId) {
            R.id.nav_home -> presenter.showFragment(MainFragment.newInstance("home"))
            R.id.nav_history -> presenter.showFragment(MainFragment.newInstance("recent"))
            R.id.nav_marked -> presenter.showFragment(MainFragment.newInstance("favorite"))
        }
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    private fun initNavigationView() {
        val toggle = ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string
                .navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()
        nav_view.setNavigationItemSelectedListener(this)
    }

    private fun initToolbar() {
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun initBanner() {
        OnloadGoogleAdmob.loadBannerAdmob(findViewById<AdView>(R.id.adView))
    }
}
