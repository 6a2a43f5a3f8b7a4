/*
 * Shows one dictionary entry received through intent extras: the Chinese word, its phonetic text
 * and the Khmer translation in asset fonts, plus a banner ad. It can speak the word through
 * text-to-speech and toggle the entry's favorite flag in the database. Leaving the screen returns
 * the resulting favorite value and the caller's list position as the activity result. The speech
 * engine starts asynchronously, so speaking stays disabled until onInit confirms a Chinese voice.
 */
package com.kh846.chinesetokhmerdictionary.ui.activities.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.ads.AdView
import com.kh846.chinesetokhmerdictionary.R
import com.kh846.chinesetokhmerdictionary.model.db.DatabaseAccess
import com.kh846.chinesetokhmerdictionary.util.OnFontFaceFromAssets
import com.kh846.chinesetokhmerdictionary.util.admob.BannerAds
import java.util.Locale

class DetailActivity : AppCompatActivity(), TextToSpeech.OnInitListener, DetailView {
    /**
     * Created in initTTS and released in onDestroy.
     */
    private var tts: TextToSpeech? = null

    /**
     * Filled from intent extras by initIntentExtra.
     */
    private var id: Long? = null

    private var word: String? = null
    private var khmerword: String? = null
    private var phonetic: String? = null
    /**
     * Non-zero means favorited, which selects the filled bookmark icon.
     */
    private var favorite: Int? = null
    /**
     * Starts at the incoming favorite value. Only the favorite action changes it, and
     * onBackPressed returns it.
     */
    private var isFav: Int? = 0


    private var db: DatabaseAccess? = null
    /**
     * Echoed back unchanged under "pos" in the result.
     */
    private var position: Int? = null
    val presenter = DetailPresenter()
    override fun onAttach() {
        presenter.onAttach(this)
        presenter.showAdmobs()
    }

    override fun onDetach() {
        presenter.onDetach()
    }

    override fun onShowAdmobs() {
        val adView = findViewById<AdView>(R.id.adView)
        BannerAds.loadBanner(adView)
    }

    /**
     * Called by the engine once it finishes starting. If simplified Chinese is available at
     * language, country or variant level, it is selected and isLanguageSupport is set. If it is
     * unsupported or its data is missing, US English is selected and speaking stays off.
     */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            val locale = Locale.SIMPLIFIED_CHINESE
            var result: Int? = 0
            val availability = tts?.isLanguageAvailable(locale)
            if (availability == TextToSpeech.LANG_NOT_SUPPORTED) {
                result = tts?.setLanguage(Locale.US)


            } else if (availability == TextToSpeech.LANG_MISSING_DATA) {


                result = tts?.setLanguage(Locale.US)


            } else if (availability == TextToSpeech.LANG_AVAILABLE || availability == TextToSpeech.LANG_COUNTRY_AVAILABLE) {


                result = tts?.setLanguage(locale)
                isLanguageSupport = true


            } else if (availability == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {


                result = tts?.setLanguage(locale)
                isLanguageSupport = true


            }

            // This check only logs; whether speech is allowed was already decided through
            // isLanguageSupport above.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {

                Log.e("TTS", "This Language is not supported")


            } else {


                Log.e("TTS", "This Language is supported")


            }


        } else {


            Log.e("TTS", "Initilization Failed!")


        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        initToolbar()
        initTTS()
        // initDatabase must come before initIntentExtra, because the updateHistory call there goes
        // through db and is skipped while db is null.
        initDatabase()
        initIntentExtra()
        // Runs after setContentView so that the showAdmobs callback can find the AdView.
        onAttach()
    }

    /**
     * Each time the menu is prepared, this sets the bookmark icon from favorite: filled when it is
     * non-zero and outlined when it is 0.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (favorite != 0) {
            menu?.findItem(R.id.action_favorite)?.icon = resources.getDrawable(R.drawable.ic_action_bookmark)
        } else {
            menu?.findItem(R.id.action_favorite)?.icon = resources.getDrawable(R.drawable.ic_action_bookmark_border)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_detail, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> onBackPressed()
            // QUEUE_FLUSH drops any utterance that is still playing before the word is spoken.
            R.id.action_text_to_speak -> if (isLanguageSupport) {
                tts?.speak(word, TextToSpeech.QUEUE_FLUSH, null)
            } else {
                Toast.makeText(this, "Lanuage not avalible!", Toast.LENGTH_LONG).show()
            }

            R.id.action_favorite -> {

                // addFavorite's return value becomes both the current state and the result sent
                // back. `favorite!!` holds because initIntentExtra always assigns it from getInt.
                isFav = db?.addFavorite(id, favorite!!)
                // Keeping favorite in step means the next toggle passes the current state to
                // addFavorite, and onPrepareOptionsMenu draws the matching icon.
                favorite = isFav
                if (isFav != 0) {

                    item.icon = resources.getDrawable(R.drawable.ic_action_bookmark)

                } else {
                    item.icon = resources.getDrawable(R.drawable.ic_action_bookmark_border)
                }
                Log.e("FAV", isFav.toString())
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Every exit, whether the back button or toolbar home (which calls this), sends RESULT_OK with
     * isFav under "isfav" and the position under "pos".
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("isfav", isFav!!)
        intent.putExtra("pos", position)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Stops any speech in progress, then frees the engine before the activity is destroyed.
        if (tts != null) {
            tts?.stop()
            tts?.shutdown()
        }
        super.onDestroy()
    }

    private fun initToolbar() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_action_close)
    }

    /**
     * Set only by onInit and read only by the speak action.
     */
    private var isLanguageSupport: Boolean = false

    private fun initDatabase() {
        db = DatabaseAccess.getInstance(this)
    }

    private fun initTTS() {
        tts = TextToSpeech(this, this)
    }

    private fun initIntentExtra() {
        // getLong and getInt return 0 for a missing extra, so id, favorite and position hold a
        // number after this; getString can return null.
        id = intent.extras!!.getLong("id")
        word = intent.extras!!.getString("word")
        phonetic = intent.extras!!.getString("phonetic")
        khmerword = intent.extras!!.getString("khmerword")
        favorite = intent.extras!!.getInt("favorite")
        isFav = favorite
        // Each creation of this activity records the entry in history through the database.
        db?.updateHistory(id)
        position = intent.extras!!.getInt("position")

        // The headword uses the sh_cn.ttf asset font, the Khmer text uses hanuman.ttf, and the
        // accentDic view is hidden.
        val titleTypeFace = OnFontFaceFromAssets.setFontFace(this@DetailActivity, "sh_cn.ttf")
        findViewById<TextView>(R.id.titleDic).setTypeface(titleTypeFace)
        findViewById<TextView>(R.id.titleDic).text = word
        // For example, a phonetic value "x" shows as "( x ):".
        findViewById<TextView>(R.id.typeDic).text = "( " + phonetic + " ):"
        findViewById<TextView>(R.id.accentDic).visibility = View.GONE
        val descriptionTypeFace = OnFontFaceFromAssets.setFontFace(this@DetailActivity, "hanuman.ttf")
        findViewById<TextView>(R.id.descriptionDic).setTypeface(descriptionTypeFace)
        findViewById<TextView>(R.id.descriptionDic).text = khmerword
    }
}
