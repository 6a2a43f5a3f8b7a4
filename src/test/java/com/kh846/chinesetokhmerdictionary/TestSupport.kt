package com.kh846.chinesetokhmerdictionary

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.kh846.chinesetokhmerdictionary.model.data.ActivityResultBus
import com.kh846.chinesetokhmerdictionary.model.db.DatabaseAccess
import com.kh846.chinesetokhmerdictionary.ui.activities.detail.DetailActivity
import com.kh846.chinesetokhmerdictionary.ui.activities.main.MainActivity
import androidx.test.platform.app.InstrumentationRegistry
import com.squareup.otto.Bus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration

/** Runs what the main looper has due after ms more milliseconds. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Idles the main looper until cond holds, while background work (AsyncTask, HTTP) runs on. */
fun waitUntil(cond: () -> Boolean) {
    for (i in 0 until 3000) {
        idle()
        if (cond()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** The singletons outlive a test: a fresh database handle, and no subscribers of earlier tests. */
fun resetApp() {
    DatabaseAccess::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    val handlers = Bus::class.java.getDeclaredField("handlersByType").apply { isAccessible = true }
    (handlers.get(ActivityResultBus.getInstance()) as MutableMap<*, *>).clear()
}

fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** The rows of the list on screen, once it has loaded, laid out. */
fun rows(activity: MainActivity): List<View> {
    lateinit var list: RecyclerView
    waitUntil {
        list = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)!!.view!!.findViewById(R.id.recyclear_view)
        list.adapter != null
    }
    list.measure(0, 0)
    list.layout(0, 0, 1000, 5000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

fun words(activity: MainActivity) = rows(activity).map { it.findViewById<TextView>(R.id.txt_word).text.toString() }

/** The resource of the icon that a row shows. */
fun icon(row: View) = shadowOf(row.findViewById<TextView>(R.id.favorite).compoundDrawables[0]).createdFromResId

/** The user leaves the screen for another app and comes back. */
fun pauseAndResume(activity: Activity) = InstrumentationRegistry.getInstrumentation().run {
    callActivityOnPause(activity)
    callActivityOnResume(activity)
}

fun clickMenu(toolbar: Toolbar, id: Int) {
    idle()
    toolbar.menu.performIdentifierAction(id, 0)
    idle()
}

/** Taps row i and starts the DetailActivity that it asks for, as Android would. */
fun openDetail(main: MainActivity, i: Int): Pair<DetailActivity, Intent> {
    rows(main)[i].performClick()
    val intent = shadowOf(main).nextStartedActivityForResult.intent
    return Pair(Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get(), intent)
}

/** Presses back in the detail screen and hands its result to MainActivity. */
fun backFromDetail(main: MainActivity, detail: Pair<DetailActivity, Intent>) {
    detail.first.onBackPressed()
    shadowOf(main).receiveResult(detail.second, shadowOf(detail.first).resultCode, shadowOf(detail.first).resultIntent)
    idle()
}

/** The speech engine reports that it is ready, as a device's engine does after it binds. */
fun ttsReady() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
