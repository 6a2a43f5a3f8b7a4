/*
 * Drives MainActivity, and the DetailActivity that it starts, through the user's own actions:
 * search, row taps, bookmark and speech items, the drawer, voice search, share, about and
 * connectivity broadcasts. Each test begins with resetApp and a new MainActivity, so the database
 * handle and bus subscribers of earlier tests do not carry over. Detail results go back through
 * backFromDetail, and this is how the list learns of bookmark changes.
 */
package com.kh846.chinesetokhmerdictionary

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.speech.RecognizerIntent
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.kh846.chinesetokhmerdictionary.model.db.DatabaseAccess
import com.kh846.chinesetokhmerdictionary.ui.activities.about.AboutActivity
import com.kh846.chinesetokhmerdictionary.ui.activities.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DictionaryTest {
    private lateinit var main: MainActivity
    /**
     * These are getters, so each read uses the main activity that start has just built.
     */
    private val db get() = DatabaseAccess.getInstance(main)
    private val toolbar get() = main.findViewById<Toolbar>(R.id.toolbar)
    private val searchView get() = toolbar.menu.findItem(R.id.action_search).actionView as SearchView

    @Before
    fun start() {
        resetApp()
        main = startMain()
    }

    @Test
    fun searchFiltersByWordIgnoringCase() {
        // Runs pending main-looper work first, so the list and the toolbar's search item are in
        // place.
        idle()
        searchView.setQuery("Ok", false)
        // "Ok" finds 卡拉OK although the case differs, and no other word matches.
        assertEquals(listOf("卡拉OK"), words(main))
        searchView.setQuery("", false)
        // Clearing the query brings back as many rows as the unfiltered query returns.
        assertEquals(db.getWords("").size, words(main).size)
    }

    @Test
    fun detailShowsWordAndStampsHistory() {
        // Row 1 is 谢谢. The detail wraps the phonetic as "( … ):", and opening it writes the word
        // to history.
        val detail = openDetail(main, 1).first
        assertEquals("谢谢", detail.findViewById<TextView>(R.id.titleDic).text.toString())
        assertEquals("( xiè xie ):", detail.findViewById<TextView>(R.id.typeDic).text.toString())
        assertEquals("អរគុណ", detail.findViewById<TextView>(R.id.descriptionDic).text.toString())
        assertEquals(listOf("谢谢"), db.historys.map { it.word })
    }

    @Test
    fun bookmarkTogglesFlagIconAndRow() {
        val detail = openDetail(main, 1)
        val actionBar = detail.first.findViewById<Toolbar>(R.id.action_bar)
        // Bookmarking row 1 sets the flag of id 2 and fills the icon in the detail's action bar.
        clickMenu(actionBar, R.id.action_favorite)
        assertEquals(1, db.getFavorite(2L))
        assertEquals(R.drawable.ic_action_bookmark, shadowOf(actionBar.menu.findItem(R.id.action_favorite).icon).createdFromResId)
        backFromDetail(main, detail)
        assertEquals(R.drawable.ic_action_bookmark, icon(rows(main)[1]))
        // Back from a bookmarked word without touching it keeps the mark.
        backFromDetail(main, openDetail(main, 1))
        assertEquals(R.drawable.ic_action_bookmark, icon(rows(main)[1]))
        assertEquals(1, db.getFavorite(2L))
    }

    @Test
    fun bookmarkInFilteredListMarksThatWordOnly() {
        idle()
        searchView.setQuery("中", false)
        // Filtered by 中, row 0 is 中国.
        val detail = openDetail(main, 0)
        clickMenu(detail.first.findViewById(R.id.action_bar), R.id.action_favorite)
        backFromDetail(main, detail)
        searchView.setQuery("", false)
        val border = R.drawable.ic_action_bookmark_border
        // Once the filter is cleared, only the third row, where 中国 sits in the full list, is
        // filled. Rows 0 and 1 keep the outlined icon.
        assertEquals(listOf(border, border, R.drawable.ic_action_bookmark), rows(main).take(3).map { icon(it) })
    }

    /**
     * Picks a drawer item as a tap would, then lets the fragment change run before reading the
     * words.
     */
    private fun showDrawerItem(id: Int): List<String> {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        idle()
        return words(main)
    }

    @Test
    fun recentListsViewedWordsNewestFirst() {
        backFromDetail(main, openDetail(main, 2))
        // More than a second of real time passes between the two visits, so their history stamps
        // differ. The result is 你好 (row 0, seen last) before 中国 (row 2).
        Thread.sleep(1100)
        backFromDetail(main, openDetail(main, 0))
        assertEquals(listOf("你好", "中国"), showDrawerItem(R.id.nav_history))
        // History rows show the history icon instead of a bookmark icon.
        assertEquals(R.drawable.ic_action_history, icon(rows(main)[0]))
    }

    @Test
    fun favoritesListBookmarkedWords() {
        // Row 4 is 朋友.
        val detail = openDetail(main, 4)
        clickMenu(detail.first.findViewById(R.id.action_bar), R.id.action_favorite)
        backFromDetail(main, detail)
        assertEquals(listOf("朋友"), showDrawerItem(R.id.nav_marked))
    }

    @Test
    fun speakSaysWordWhenChineseVoiceIsAvailable() {
        // This detail opens before any Chinese voice is registered, so speaking only shows the
        // unavailable toast and nothing is spoken.
        val silent = openDetail(main, 0).first
        ttsReady()
        clickMenu(silent.findViewById(R.id.action_bar), R.id.action_text_to_speak)
        assertEquals("Lanuage not avalible!", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)

        // Once Simplified Chinese is available, a newly opened detail speaks row 0's word.
        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE)
        val detail = openDetail(main, 0).first
        ttsReady()
        clickMenu(detail.findViewById(R.id.action_bar), R.id.action_text_to_speak)
        assertEquals("你好", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
    }

    @Test
    fun voiceSearchFiltersByFirstResult() {
        // The mic asks the recognizer for en-US, and the first result, 水 rather than 书, becomes
        // the query and filter.
        clickMenu(toolbar, R.id.action_mic)
        val request = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.action)
        assertEquals("en-US", request.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        val result = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("水", "书"))
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result)
        idle()
        assertEquals(listOf("水"), words(main))
        assertEquals("水", searchView.query.toString())

        // checkActivities(true) makes Robolectric throw when no activity can handle the intent, so
        // the second mic tap finds no recognizer and shows the not-supported toast.
        shadowOf(main.application).checkActivities(true)
        clickMenu(toolbar, R.id.action_mic)
        assertEquals(main.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareSendsStoreLink() {
        // Share starts a chooser that wraps a send intent whose text is the store link for this
        // package.
        clickMenu(toolbar, R.id.action_share)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://play.google.com/store/apps/details?id=com.kh846.chinesetokhmerdictionary", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    /**
     * Collects the text of every TextView in a view tree, depth first. Other leaf views add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aboutShowsAboutPage() {
        clickMenu(toolbar, R.id.action_about)
        // Builds AboutActivity from the intent that MainActivity started.
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val content = about.findViewById<ViewGroup>(android.R.id.content)
        assertTrue(texts(content).contains("Chinese Khmer Dictionary is an app to help search and learn Chinese language."))
    }

    @Test
    fun backClosesDrawerThenFinishes() {
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opens the drawer without animation, so the first back press has an open drawer to close.
        drawer.openDrawer(GravityCompat.START, false)
        main.onBackPressed()
        // Closing is animated, so the looper is stepped through 30 frames of 16 ms, with
        // computeScroll driving the drawer on each frame.
        repeat(30) { idle(16); drawer.computeScroll() }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(main.isFinishing)
        // With the drawer closed, a back press finishes the activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun bannerFollowsConnectivity() {
        val banner = main.findViewById<View>(R.id.linearBanner)
        // Pauses and resumes first, as when the user comes back from another app, before any
        // broadcast is sent.
        pauseAndResume(main)
        val change = Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        // EXTRA_NO_CONNECTIVITY true means offline to MyConnectionReceiver, so the banner is
        // hidden.
        main.sendBroadcast(Intent(change).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true))
        idle()
        assertEquals(View.GONE, banner.visibility)
        ShadowLog.clear()
        // Without the extra the receiver reads false, which counts as connected. The banner
        // returns, and exactly one ad is requested.
        main.sendBroadcast(change)
        idle()
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(1, ShadowLog.getLogsForTag("Ads").count { it.msg == "banner requested" })
    }
}
