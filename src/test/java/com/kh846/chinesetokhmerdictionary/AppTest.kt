package com.kh846.chinesetokhmerdictionary

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.kh846.chinesetokhmerdictionary.model.db.DatabaseAccess
import com.kh846.chinesetokhmerdictionary.ui.activities.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts the app as Android does and prints the words its home list shows. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun startShowsEveryWord() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclear_view)
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (list.adapter != null) break
            Thread.sleep(10)
        }
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        val words = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txt_word).text.toString() }
        words.forEach { println(it) }
        assertEquals(DatabaseAccess.getInstance(activity).getQuotes("").size, words.size)
    }
}
