/*
 * Follows an image from the main screen's bottom sheet, by gallery or camera, through the image
 * cropper into OCRActivity, whose editor must end up holding 中国 read from the test image. It also
 * covers OCRActivity's own take and pick items and OtsuThresholder. The helpers stand in for the
 * other apps: imageFile writes the bundled PNG into the cache, shoot acts as the camera, and crop
 * drives CropImageActivity and returns its result. Every test starts from resetApp and a
 * MainActivity whose list has loaded.
 */
package com.kh846.chinesetokhmerdictionary

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.support.design.widget.BottomSheetBehavior
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import com.kh846.chinesetokhmerdictionary.ui.activities.main.MainActivity
import com.kh846.chinesetokhmerdictionary.ui.activities.ocr.OCRActivity
import com.kh846.chinesetokhmerdictionary.util.ocr.OtsuThresholder
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OcrTest {
    private lateinit var main: MainActivity
    /**
     * The PNG bytes are read from the test resources and written out again for each picked or shot
     * image.
     */
    private val image = javaClass.getResource("/chinese_text.png")!!.readBytes()

    @Before
    fun start() {
        resetApp()
        main = startMain()
        // Waits for the list so the main screen has settled before a test taps anything.
        rows(main)
    }

    private fun imageFile(): Uri {
        val file = File(main.cacheDir, "picked.png")
        file.writeBytes(image)
        return Uri.fromFile(file)
    }

    /** Runs the cropper that activity started: the user picks `pick` if it asks, then confirms. */
    private fun crop(activity: Activity, pick: Uri? = null) {
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, request).setup().get()
        // Without an image, the cropper first asks for one with GET_CONTENT, and pick answers it.
        if (pick != null) {
            val ask = shadowOf(cropper).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_GET_CONTENT, ask.action)
            shadowOf(cropper).receiveResult(ask, Activity.RESULT_OK, Intent().setData(pick))
        }
        // The first child of the content's first view group is clicked to confirm the crop.
        val content = cropper.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        content.getChildAt(0).performClick()
        // The cropper's own result code and intent go back to whichever activity started it.
        shadowOf(activity).receiveResult(request, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
    }

    /** The camera app writes its photo where it was asked to and reports success. */
    private fun shoot(activity: Activity) {
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.action)
        val output = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The photo is written to the EXTRA_OUTPUT uri, and the result carries no intent, because
        // the file itself is the answer.
        activity.contentResolver.openOutputStream(output)!!.use { it.write(image) }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        idle()
    }

    /** OCRActivity, started as MainFragment asks, once it has read its image. */
    private fun ocrFromMain(): OCRActivity {
        // The idles let the crop result reach MainFragment and OCRActivity read its image.
        idle(300)
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        val ocr = Robolectric.buildActivity(OCRActivity::class.java, intent).setup().get()
        idle(500)
        return ocr
    }

    @Test
    fun galleryImageTextReachesEditor() {
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        val sheet = BottomSheetBehavior.from(main.findViewById<View>(R.id.bottom_sheet))
        // The image item expands the bottom sheet, and the close button collapses it. Each wait of
        // 1000 ms lets the sheet settle.
        clickMenu(toolbar, R.id.action_image)
        idle(1000)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        main.findViewById<View>(R.id.imgCLose).performClick()
        idle(1000)
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)

        main.findViewById<View>(R.id.btnGallery).performClick()
        crop(main, imageFile())
        assertEquals("中国", ocrFromMain().editText.text.toString().trim())
    }

    @Test
    fun cameraImageTextReachesEditor() {
        main.findViewById<View>(R.id.btnCamera).performClick()
        shoot(main)
        crop(main)
        assertEquals("中国", ocrFromMain().editText.text.toString().trim())
    }

    @Test
    fun ocrScreenTakesAndPicksImages() {
        // Started directly with an image uri in the "text" extra.
        val ocr = Robolectric.buildActivity(OCRActivity::class.java, Intent().putExtra("text", imageFile().toString())).setup().get()
        idle(500)
        val actionBar = ocr.findViewById<Toolbar>(R.id.action_bar)
        ocr.editText.setText("")
        clickMenu(actionBar, R.id.action_take_image)
        shoot(ocr)
        crop(ocr)
        idle(300)
        assertEquals("中国", ocr.editText.text.toString().trim())

        ocr.editText.setText("")
        clickMenu(actionBar, R.id.action_pick_image)
        crop(ocr, imageFile())
        idle(300)
        assertEquals("中国", ocr.editText.text.toString().trim())
    }

    @Test
    fun otsuSplitsTwoLevels() {
        // Indices 0, 3, …, 99 give 34 bytes of 30, and the other 66 bytes are 200. Any split
        // between the two levels, from 30 up to 199, passes.
        val data = ByteArray(100) { (if (it % 3 == 0) 30 else 200).toByte() }
        val threshold = OtsuThresholder().doThreshold(data)
        assertTrue("$threshold", threshold in 30 until 200)
    }
}
