/*
 * Turns text recognized from an image into an editable Chinese sentence, translates it into Khmer
 * through Google Cloud Translate, reads it aloud with TextToSpeech and copies the translation to
 * the clipboard. onCreate finds the views, creates the OCR helper, progress dialog and speech
 * engine, and only then calls onAttach, because the listener setups reached through the presenter
 * use those lateinit fields. Menu actions and activity results supply new images. The camera and
 * crop results run back through onActivityResult into the same edit box. The shared progressDialog
 * covers both the first OCR pass and each TranslateCloud request, and the connectivity receiver
 * built for the banners is registered and unregistered with the resume and pause lifecycle.
 */
package com.kh846.chinesetokhmerdictionary.ui.activities.ocr

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdView
import com.google.cloud.translate.Translate
import com.google.cloud.translate.TranslateOptions
import com.kh846.chinesetokhmerdictionary.R
import com.kh846.chinesetokhmerdictionary.model.constant.AdmobConstant
import com.kh846.chinesetokhmerdictionary.util.OnFontFaceFromAssets
import com.kh846.chinesetokhmerdictionary.util.admob.BannerAds
import com.kh846.chinesetokhmerdictionary.util.admob.InterstitialAds
import com.kh846.chinesetokhmerdictionary.util.callapi.RequestKeyApiTranslation
import com.kh846.chinesetokhmerdictionary.util.copy.OnCopyClipboard
import com.kh846.chinesetokhmerdictionary.util.internet.InternetConnection
import com.kh846.chinesetokhmerdictionary.util.keyboard.ToggleSoftKeyboard
import com.kh846.chinesetokhmerdictionary.util.ocr.OCRConstant
import com.kh846.chinesetokhmerdictionary.util.ocr.OnImageToTextNext
import com.kh846.networkdetected.MyConnectionReceiver
import com.kh846.networkdetected.NetworkDetectedListener
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import java.util.Locale

class OCRActivity : AppCompatActivity(), OCRView, TextToSpeech.OnInitListener {

    /**
     * Character budget shown in textLimit as limit minus the current length, so 12 typed
     * characters show 988; onClear puts the full value back.
     */
    private var limit = 1000

    /**
     * Speech-engine callback. Simplified Chinese is chosen only when the engine reports it
     * available, with or without country or variant, and only then is isLanguageSupport set.
     * Missing data or no support falls back to US English and leaves the flag false, so the speak
     * action shows a toast instead.
     */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            val lang = Locale.SIMPLIFIED_CHINESE
            val flag = tts?.isLanguageAvailable(lang)
            val result: Int?
            if (flag!=null && flag == TextToSpeech.LANG_MISSING_DATA){
                result = tts?.setLanguage(Locale.US)
            }else if (flag!=null && flag == TextToSpeech.LANG_NOT_SUPPORTED) {
                result = tts?.setLanguage(Locale.US)
            }else if (flag!=null && flag==TextToSpeech.LANG_AVAILABLE){
                result = tts?.setLanguage(lang)
                isLanguageSupport = true
            }else if (flag!=null  && (flag==TextToSpeech.LANG_COUNTRY_AVAILABLE || flag==TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE)){
                result = tts?.setLanguage(lang)
                isLanguageSupport = true
            }else{
                // No language is set here
                result = 0
            }

            // The log reflects only what setLanguage returned and does not change
            // isLanguageSupport; the 0 from the fallback branch takes the "supported" path.
            if (result!=null && result == TextToSpeech.LANG_MISSING_DATA || result!=null &&  result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported")
            } else {
                Log.e("TTS", "This Language is supported")
            }
        } else {
            Log.e("TTS", "Initilization Failed!")
        }
    }

    private val presenter = OCRPresenter()
    lateinit var editText: EditText
    lateinit var textTranslate: TextView
    private lateinit var textLimit:TextView
    private lateinit var imgClear: ImageView
    private lateinit var imgCopy:ImageView
    private lateinit var cardTranslate: CardView
    private lateinit var progressDialog : ProgressDialog
    /**
     * Gates the speak menu action and is set only in onInit.
     */
    private var isLanguageSupport = false
    private var tts: TextToSpeech? = null
    private var receiverConnection : MyConnectionReceiver? = null
    private var intentFilter: IntentFilter? = null
    /**
     * Camera output location, captured when the take-image action runs, so the camera result can
     * hand the same image to the cropper.
     */
    private var imageUri: Uri? = null
    /**
     * Null until initOcr runs; every OCR call goes through it.
     */
    private var onImageToText :  OnImageToTextNext? = null

    /**
     * Binds the presenter, then requests banner, edit box, clear, copy and first-result setup in
     * that order; it runs last in onCreate so every view field is already assigned.
     */
    override fun onAttach() {
        presenter.onAttach(this)
        presenter.toggleBanner()
        presenter.editText()
        presenter.clear()
        presenter.copy()
        presenter.getTextResult()
    }

    override fun onDetach() {
        presenter.onDetach()
    }

    /**
     * Builds the receiver and filter but does not register them; onResume registers them, so this
     * must run before the first resume.
     */
    override fun onToggleBanner() {
        val adView_one = findViewById<AdView>(R.id.adView_one)
        val adView = findViewById<AdView>(R.id.adView)

        intentFilter = IntentFilter()
        intentFilter!!.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        receiverConnection = MyConnectionReceiver(object : NetworkDetectedListener{

            override fun onConnection() {
                adView_one.visibility = View.VISIBLE
                adView.visibility = View.VISIBLE
                // Loading waits 300 ms after the connection is reported, with both banners already
                // visible.
                Handler().postDelayed({
                    BannerAds.loadBanner(adView_one)
                    BannerAds.loadBanner(adView)
                },300)
            }

            override fun onDisconnect() {
                adView_one.visibility = View.GONE
                adView.visibility = View.GONE
            }
        })
    }

    /**
     * When the length passes limit the remaining count is negative and is not written, so the last
     * non-negative number stays shown.
     */
    override fun onEditText() {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val length = editText.length()
                val current = limit - length
                if (current>=0)textLimit.text = "$current"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        editText.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: android.view.View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Reacts only to the key-down half of Enter and only with non-empty text;
                // returning true consumes the key so Enter is not passed on.
                return if (event != null && event.action == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER
                        && editText.text.toString() !="") {
                    performTranslate()
                    true
                } else false
            }
        })
    }

    /**
     * Clearing also resets the counter directly rather than waiting for the watcher's recount.
     */
    override fun onClear() {
        imgClear.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                editText.text.clear()
                textLimit.text = "$limit"
            }
        })
    }

    override fun onCopy() {
        imgCopy.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // An empty translation makes the copy button do nothing.
                if (textTranslate.text.toString()!=""){
                    OnCopyClipboard.copyClipboard(this@OCRActivity,
                        "Copy text",textTranslate.text.toString(),
                        object : OnCopyClipboard.onCopyListener{
                        override fun successCopy() {
                            Toast.makeText(this@OCRActivity,"Copy sentence",Toast.LENGTH_LONG).show()
                        }
                    })
                }
            }
        })
    }

    /**
     * Runs OCR on the image whose URI string arrives in the "text" extra, 500 ms after showing the
     * dialog. A missing helper or a null OCR result throws NullPointerException before the dialog
     * is dismissed.
     */
    override fun onGetTextResult() {
        progressDialog.show()
        Handler().postDelayed({
            editText.setText(
                onImageToText?.inspect(Uri.parse(intent.extras.getString("text")))
                    ?: throw NullPointerException())
            progressDialog.dismiss()
        },500)
    }

    /**
     * The init calls run before onAttach because the presenter-driven setup reads the views, OCR
     * helper and dialog they create.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ocr)
        initToolbar()
        initField()
        initOcr()
        initProgressDialog()
        initTTS()
        onAttach()
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause so the receiver is registered only while the
        // screen is in front.
        registerReceiver(receiverConnection, intentFilter)
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(receiverConnection)
    }

    override fun onDestroy() {
        // Speech is stopped before the engine is released.
        tts?.stop()
        tts?.shutdown()
        super.onDestroy()
    }

    private fun initField(){
        editText = findViewById(R.id.edit_text)
        textTranslate = findViewById(R.id.txt_translate)
        textLimit = findViewById(R.id.txt_limit)
        imgClear = findViewById(R.id.img_clear)
        imgCopy = findViewById(R.id.img_copy)
        cardTranslate = findViewById(R.id.card_translate)
    }

    /**
     * Image capture takes two steps: a successful camera result opens the cropper on the saved
     * imageUri, and a successful crop runs OCR on the cropped image. The camera branch is tested
     * first, so it wins if both request codes match. A cancelled or failed result does nothing in
     * either branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            onImageToText != null && onImageToText?.REQUEST_CAMERA == requestCode -> if (resultCode == Activity.RESULT_OK) {
                if (imageUri != null) {
                    CropImage.activity(imageUri)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this)
                }
            }
            requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                val result = CropImage.getActivityResult(data)
                // A local dialog, separate from the shared progressDialog, covers this OCR run;
                // the same NullPointerException rule as onGetTextResult applies.
                val progressDialog = ProgressDialog(this)
                progressDialog.setCancelable(false)
                progressDialog.setMessage(getString(R.string.please_wait))
                progressDialog.show()
                Handler().postDelayed({
                    editText.setText(
                        onImageToText?.inspect(result.uri)
                            ?: throw NullPointerException())
                    progressDialog.dismiss()
                },300)

            }
            else ->super.onActivityResult(requestCode, resultCode, data)
        }

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_ocr,menu)
        return super.onCreateOptionsMenu(menu);
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.action_translate -> {
                performTranslate()
            }
            R.id.action_take_image -> {
                // The helper decides the output location while starting the camera; copying it
                // here keeps it for onActivityResult.
                onImageToText?.newImageUri?.fromCamera(this)
                imageUri = onImageToText?.imageUri
            }
            R.id.action_pick_image -> {
                // With no URI the cropper starts without a preselected image, and its result
                // returns through the CROP_IMAGE_ACTIVITY_REQUEST_CODE branch.
                CropImage.activity(null)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this)
            }
            R.id.action_text_to_speak -> {
                if (isLanguageSupport){
                    if (editText.text.toString() !=""){
                        // QUEUE_FLUSH drops any speech still playing and starts this text at once.
                        tts?.speak(editText.text.toString(),TextToSpeech.QUEUE_FLUSH,null)
                    }
                }else{
                    Toast.makeText(this,"Lanuage not avalible!",Toast.LENGTH_LONG).show()
                }
            }
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

    private fun initToolbar(){
        // Both calls throw if the theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
    }

    private fun initTTS(){
        tts = TextToSpeech(this,this)
    }

    /**
     * Must run before onAttach, since onGetTextResult reads onImageToText in its delayed block.
     */
    private fun initOcr(){
        onImageToText = OnImageToTextNext(this)
        onImageToText?.REQUEST_LANG = OCRConstant.SUPPORT_LANGUAGE
    }
    /**
     * Shared by onGetTextResult and TranslateCloud; being non-cancelable, it stays up until code
     * dismisses it.
     */
    private fun initProgressDialog(){
        progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)
        progressDialog.setMessage("Please wait...")
    }

    /**
     * Without a connection only an alert is shown. Otherwise the keyboard is hidden, and 300 ms
     * later a translation key is requested, after which TranslateCloud runs on the edit box text
     * as it stands then. A null key throws NullPointerException.
     */
    private fun performTranslate(){
        if (InternetConnection.checkConnection(this)){
            ToggleSoftKeyboard.forceHide(this)
            Handler().postDelayed(
                {
                    RequestKeyApiTranslation.callApi().requestKey(object : RequestKeyApiTranslation.OnRequestKeyApiTranslationListener{
                        override fun onAction(string: String?) {
                            TranslateCloud(string?: throw NullPointerException()).execute(editText.text.toString())
                        }
                    })
                }
                , 300)

        }else{
            AlertDialog.Builder(this)
                .setMessage(getString(R.string.no_internet_connection))
                .show()
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and show and dismiss the shared dialog
     * around the network call in doInBackground; the progress type is never used.
     */
    inner class TranslateCloud(key: String): AsyncTask<String, String, String>() {
        private val mKey = key
        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog.show()
        }

        override fun doInBackground(vararg params: String?): String? {
            val translate =
                TranslateOptions
                    .newBuilder()
                    .setApiKey(mKey)
                    .build()
                    .service
            // Only the first parameter is translated. No source language is given, so the service
            // detects it. "km" is the Khmer target. A failed request gives null, an empty result.
            val translation = try {
                translate.translate(params[0],
                    Translate.TranslateOption.targetLanguage("km") )
            } catch (e: Exception) {
                Log.e("TranslateCloud", "Translation failed", e)
                return null
            }
            return  translation.translatedText
        }

        /**
         * A null result sets empty text in textTranslate. The Khmer font is loaded from assets on
         * each result before the text is set.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            progressDialog.dismiss()
            val fontFaceFromAssets = OnFontFaceFromAssets.setFontFace(this@OCRActivity, "hanuman.ttf")
            textTranslate.typeface = fontFaceFromAssets
            textTranslate.text = result

            // Runs 300 ms after the result is shown, with the arguments passed exactly as written.
            Handler().postDelayed({
                InterstitialAds.savePrefAds(
                    this@OCRActivity,AdmobConstant.INTERSTITIAL_KEY,1,3)
            },300)
        }
    }
}
