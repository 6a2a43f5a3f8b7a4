/*
 * Tests OCRActivity's translation screen against a local KeyServer started on the port of
 * ServiceGenerator.baseUrl. The translate helper sets the editor text, clears the result, triggers
 * translation by menu or Enter, and waits on the background call until a result appears. The
 * expected results have the form "[km] " plus the text. Other tests cover the offline dialog, the
 * interstitial schedule, the character counter, copying, speech, a failed key and the banners.
 */
package com.kh846.chinesetokhmerdictionary

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Uri
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.kh846.chinesetokhmerdictionary.model.network.ServiceGenerator
import com.kh846.chinesetokhmerdictionary.ui.activities.ocr.OCRActivity
import androidx.test.platform.app.InstrumentationRegistry
import com.sun.net.httpserver.HttpServer
import keyserver.KeyServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TranslateTest {
    private lateinit var server: HttpServer
    private lateinit var ocr: OCRActivity
    private val translation get() = ocr.findViewById<TextView>(R.id.txt_translate)
    private val actionBar get() = ocr.findViewById<Toolbar>(R.id.action_bar)

    @Before
    fun start() {
        resetApp()
        // A fresh server for each test, with a known API key. stop shuts it down with no delay.
        server = KeyServer.start(URL(ServiceGenerator.baseUrl).port, "test-api-key")
        ShadowLog.clear()
    }

    @After
    fun stop() = server.stop(0)

    private fun startOcr() {
        val file = File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, "picked.png")
        file.writeBytes(javaClass.getResource("/chinese_text.png")!!.readBytes())
        ocr = Robolectric.buildActivity(OCRActivity::class.java, Intent().putExtra("text", Uri.fromFile(file).toString())).setup().get()
        idle(500)
    }

    private fun translate(text: String, enter: Boolean = false): String {
        ocr.editText.setText(text)
        // Clearing the result first makes waitUntil wait for the new translation, not the last
        // one.
        translation.text = ""
        if (enter) ocr.editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)) else clickMenu(actionBar, R.id.action_translate)
        idle(300)
        waitUntil { translation.text.isNotEmpty() }
        idle(300)
        return translation.text.toString()
    }

    @Test
    fun translatesEditorTextToKhmer() {
        startOcr()
        val imm = ocr.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is shown first, so the assert after the translation shows that translating
        // hid it.
        imm.showSoftInput(ocr.editText, 0)
        assertEquals("[km] 你好", translate("你好"))
        assertFalse(shadowOf(imm).isSoftInputVisible)
        // The result uses a typeface other than the default.
        assertNotEquals(Typeface.DEFAULT, translation.typeface)
        assertEquals("[km] 谢谢", translate("谢谢", enter = true))
    }

    @Test
    fun offlineShowsDialogAndAsksNothing() {
        startOcr()
        val connectivity = ocr.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network counts as offline: the no-connection dialog appears, and nothing
        // is logged under "Series API".
        shadowOf(connectivity).setActiveNetworkInfo(null)
        clickMenu(actionBar, R.id.action_translate)
        idle(300)
        assertEquals(ocr.getString(R.string.no_internet_connection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertTrue(ShadowLog.getLogsForTag("Series API").isEmpty())
    }

    @Test
    fun interstitialOnFourthThenEveryThirdTranslation() {
        startOcr()
        // Each text is distinct (水1 … 水7). Interstitials come on the 4th and 7th translations:
        // first on the fourth, then every third.
        val asked = (1..7).filter {
            ShadowLog.clear()
            translate("水$it")
            ShadowLog.getLogsForTag("Ads").any { log -> log.msg.startsWith("interstitial requested") }
        }
        assertEquals(listOf(4, 7), asked)
    }

    @Test
    fun counterCountsDownAndClearResetsIt() {
        startOcr()
        val limit = ocr.findViewById<TextView>(R.id.txt_limit)
        // Four characters leave 1000 − 4 = 996, and clearing the editor restores 1000.
        ocr.editText.setText("学习汉语")
        assertEquals("996", limit.text.toString())
        ocr.findViewById<View>(R.id.img_clear).performClick()
        assertEquals("", ocr.editText.text.toString())
        assertEquals("1000", limit.text.toString())
    }

    @Test
    fun copyPutsTranslationOnClipboard() {
        startOcr()
        val clipboard = ocr.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Before any translation, copy puts nothing on the clipboard and shows no toast.
        ocr.findViewById<View>(R.id.img_copy).performClick()
        assertNull(clipboard.primaryClip)
        assertNull(ShadowToast.getLatestToast())
        translate("朋友")
        ocr.findViewById<View>(R.id.img_copy).performClick()
        assertEquals("[km] 朋友", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("Copy sentence", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun speakSaysEditorTextWhenChineseVoiceIsAvailable() {
        startOcr()
        ttsReady()
        clickMenu(actionBar, R.id.action_text_to_speak)
        assertEquals("Lanuage not avalible!", ShadowToast.getTextOfLatestToast())

        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE)
        // Once the language is added, a new OCR screen speaks the editor text, and destroying the
        // screen shuts the engine down.
        startOcr()
        ttsReady()
        clickMenu(actionBar, R.id.action_text_to_speak)
        assertEquals(ocr.editText.text.toString(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(ocr)
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown)
    }

    @Test
    fun failedTranslationClosesDialogAndShowsNothing() {
        // The server is restarted with an empty key, so the translation fails. The test waits for
        // a "TranslateCloud" log, then expects the dialog closed and no result text.
        server.stop(0)
        server = KeyServer.start(URL(ServiceGenerator.baseUrl).port, "")
        startOcr()
        ocr.editText.setText("你好")
        clickMenu(actionBar, R.id.action_translate)
        idle(300)
        waitUntil { ShadowLog.getLogsForTag("TranslateCloud").isNotEmpty() }
        idle()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("", translation.text.toString())
    }

    @Test
    fun bannersFollowConnectivity() {
        startOcr()
        pauseAndResume(ocr)
        // Both banners are hidden offline. After reconnecting and the extra 300 ms, both are
        // shown, and each requests one ad.
        val banners = listOf(R.id.adView_one, R.id.adView).map { ocr.findViewById<View>(it) }
        ocr.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true))
        idle()
        assertEquals(listOf(View.GONE, View.GONE), banners.map { it.visibility })
        ocr.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle()
        idle(300)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), banners.map { it.visibility })
        assertEquals(2, ShadowLog.getLogsForTag("Ads").count { it.msg == "banner requested" })
    }
}
