// Stand-in for the code that Kotlin Android Extensions generates for layout activity_main: its
// compiler plugin cannot run with Kotlin 1.9, so the views MainActivity uses are looked up by id.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.support.design.widget.NavigationView
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.Toolbar

import com.kh846.chinesetokhmerdictionary.R

val Activity.drawer_layout: DrawerLayout
    get() = findViewById(R.id.drawer_layout)

val Activity.toolbar: Toolbar
    get() = findViewById(R.id.toolbar)

val Activity.nav_view: NavigationView
    get() = findViewById(R.id.nav_view)
