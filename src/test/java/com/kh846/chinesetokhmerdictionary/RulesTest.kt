/*
 * Tests single rules without the screens: double back-press timing, the interstitial counter of
 * savePrefAds, pinyin search and favorite toggling. Each test resets the app singletons first, so
 * the database handle is new.
 */
package com.kh846.chinesetokhmerdictionary

import android.content.Context
import com.kh846.chinesetokhmerdictionary.model.db.DatabaseAccess
import com.kh846.chinesetokhmerdictionary.util.OnBackPressDoubleClick
import com.kh846.chinesetokhmerdictionary.util.OnBackPressDoubleClick.Companion.OnBackPressDoubleClickListener
import com.kh846.chinesetokhmerdictionary.util.SelfSharePrefs
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val db get() = DatabaseAccess.getInstance(context)

    @Before
    fun reset() = resetApp()

    @Test
    fun backPressIsDoubleOnlyWithinTwoSeconds() {
        val presses = ArrayList<String>()
        val listener = object : OnBackPressDoubleClickListener {
            override fun onDoublePressed() { presses.add("double") }
            override fun onOnePressed() { presses.add("one") }
        }
        // Presses at 0, 1900 and 2000 ms give one, double, one. The third press comes after a
        // double, so it starts a new pair although it is only 100 ms later.
        OnBackPressDoubleClick.onDoubleBackPressed(listener)
        idle(1900)
        OnBackPressDoubleClick.onDoubleBackPressed(listener)
        idle(100)
        OnBackPressDoubleClick.onDoubleBackPressed(listener)
        assertEquals(listOf("one", "double", "one"), presses)
        // Runs the pending two-second timer out before the test ends.
        idle(2000)
    }

    @Test
    fun savePrefAdsAsksForInterstitialEverySeventhCall() {
        // Of 13 calls, only the 7th and 13th request an interstitial: first after seven calls,
        // then after six more.
        val asked = (1..13).filter {
            ShadowLog.clear()
            SelfSharePrefs.savePrefAds(context, "count", 1)
            ShadowLog.getLogsForTag("Ads").any { log -> log.msg.startsWith("interstitial requested") }
        }
        assertEquals(listOf(7, 13), asked)
    }

    @Test
    fun searchByPinyinMatchesItsStart() {
        // "xi" matches 谢谢 by the start of its pinyin, and no search text returns all 10 rows.
        assertEquals(listOf("谢谢"), db.getWords("xi").map { it.word })
        assertEquals(10, db.getWords("").size)
    }

    @Test
    fun favoriteToggles() {
        // addFavorite returns the new flag: 0 becomes 1, and 1 becomes 0. An unknown id such as 99
        // has no flag, so getFavorite gives null.
        assertEquals(1, db.addFavorite(4L, 0))
        assertEquals(0, db.addFavorite(4L, 1))
        assertEquals(0, db.getFavorite(4L))
        assertEquals(null, db.getFavorite(99L))
    }
}
