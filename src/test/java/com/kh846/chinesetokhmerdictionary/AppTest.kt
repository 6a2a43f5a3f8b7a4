/*
 * Checks, from a reset app, that the home list holds exactly the words of the unfiltered query, in
 * the same order. It also checks that external storage writing is the first permission that
 * MainActivity asks for.
 */
package com.kh846.chinesetokhmerdictionary

import android.Manifest
import com.kh846.chinesetokhmerdictionary.model.db.DatabaseAccess
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: MainActivity as Android starts it. Prints the words that its home list shows. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun startShowsEveryWord() {
        resetApp()
        val activity = startMain()
        val words = words(activity)
        words.forEach { println(it) }
        // getWords("") with no search text is the full list that the home screen is expected to
        // show.
        assertEquals(DatabaseAccess.getInstance(activity).getWords("").map { it.word }, words)
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
    }
}
