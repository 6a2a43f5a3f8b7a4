/*
 * Shows a list of dictionary words loaded from DatabaseAccess, chosen by a mode key passed in the
 * fragment arguments ("recent", "home" or "favorite"), and lets the user narrow it by typed or
 * spoken text or start an image-to-text flow. newInstance stores the key. onCreateView reads it,
 * wires the bottom sheet buttons and starts FetchData, which loads wordData off the main thread
 * and then binds a MyAdapter to the RecyclerView. Each search runs through filter, which rebuilds
 * the adapter from the matching words. Activity results arrive either directly or through the bus
 * subscriber, which is registered only between onStart and onStop, and are dispatched by request
 * code in onActivityResult.
 */
package com.kh846.chinesetokhmerdictionary.ui.fragments.main

import android.app.Activity
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.MenuItemCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.kh846.chinesetokhmerdictionary.R
import com.kh846.chinesetokhmerdictionary.model.adapter.MyAdapter
import com.kh846.chinesetokhmerdictionary.model.constant.RequestCodeConstant
import com.kh846.chinesetokhmerdictionary.model.data.ActivityResultBus
import com.kh846.chinesetokhmerdictionary.model.data.ActivityResultEvent
import com.kh846.chinesetokhmerdictionary.model.data.Words
import com.kh846.chinesetokhmerdictionary.model.db.DatabaseAccess
import com.kh846.chinesetokhmerdictionary.ui.activities.about.AboutActivity
import com.kh846.chinesetokhmerdictionary.ui.activities.ocr.OCRActivity
import com.kh846.chinesetokhmerdictionary.util.PromptSpeech
import com.kh846.chinesetokhmerdictionary.util.ocr.OnImageToTextNext
import com.kh846.phrasalverbs.util.OnPersonalAction
import com.squareup.otto.Subscribe
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

class MainFragment : Fragment(), SearchView.OnQueryTextListener {

    private val TAG = "MainFragment"

    private var recyclerView: RecyclerView? = null

    private var wordAdapter: MyAdapter? = null
    private lateinit var searchItem: MenuItem
    lateinit var searchText: TextView
    /**
     * Lower-cased text of the last query, set by filter and handed to every MyAdapter built
     * afterwards.
     */
    private var searchString = ""
    /**
     * Mode key read from the arguments; doInBackground loads a list only for "recent", "home" or
     * "favorite", and any other value leaves wordData empty.
     */
    private var data: String? = null
    /**
     * Full list from the last load; filter always reads from this list, so each query narrows the
     * whole list rather than the previous result.
     */
    private var wordData = ArrayList<Words>()
    /**
     * Replaced by a new list on every filter call; it stays empty until the first filter, which
     * the favorite update in onActivityResult relies on.
     */
    private var filteredModelList = ArrayList<Words>()
    /**
     * Wall-clock milliseconds recorded when a load starts.
     */
    internal var extime: Long? = null

    private var dbWord: DatabaseAccess? = null

    private var progressBar: ProgressBar? = null

    /**
     * Set in onCreateView; the menu handler and the crop result both read it, so they must run
     * after the view is created.
     */
    private lateinit var sheetBehavior: BottomSheetBehavior<LinearLayout>
    private lateinit var bottomSheet: LinearLayout
    private lateinit var imgClose: ImageView
    private lateinit var btnCamera: Button
    private lateinit var btnGallery: Button
    /**
     * Created in initOcr; the REQUEST_CAMERA branch of onActivityResult and the camera button both
     * read it.
     */
    private lateinit var onImageToText: OnImageToTextNext

    private val mActivityResultSubscriber = object {
        @Subscribe
        fun onActivityResultReceived(event: ActivityResultEvent) {
            onActivityResult(event.requestCode, event.resultCode, event.data)
        }
    }

    /**
     * Copied from onImageToText right after the camera starts; the camera result is cropped only
     * when this is non-null.
     */
    private var imageUri: Uri? = null

    /**
     * A null bundle leaves data null, so FetchData loads nothing and the list stays empty.
     */
    private fun readBundle(bundle: Bundle?) {
        if (bundle != null) {
            this.data = bundle.getString("data")
        }
    }

    /**
     * The when branches are checked in order and the first match wins; REQUEST_CAMERA is read from
     * a property at run time, so that branch is evaluated only if the two before it do not match.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The result carries "isfav" and "pos". The row at adapter position pos is redrawn,
            // and the word shown there is updated. In the "recent" list the history icon is
            // always shown, whatever the favorite state.
            1 -> if (resultCode == Activity.RESULT_OK) {
                val isFav = data!!.getIntExtra("isfav", 0)
                // pos defaults to 0 when the extra is absent, which would update the first row.
                val pos = data.getIntExtra("pos", 0)
                val viewHolder = recyclerView!!.findViewHolderForAdapterPosition(pos)
                val view = viewHolder!!.itemView
                val fav = view.findViewById<TextView>(R.id.favorite)

                if (this.data == "recent") {
                    fav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_history, 0, 0, 0)
                } else {
                    if (isFav == 0) {
                        fav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_bookmark_border, 0, 0, 0)
                    } else {
                        fav.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_bookmark, 0, 0, 0)
                    }
                }
                // A non-empty filteredModelList means a filter has run, so pos indexes it. Its
                // rows are the words of wordData, so the change shows in both.
                if (!filteredModelList.isEmpty()) {
                    filteredModelList[pos].favorite = isFav
                } else {
                    wordData[pos].favorite = isFav
                }
            }
            // The first recognition result becomes the query, e.g. "ni" keeps every word whose
            // lower-cased text contains "ni".
            PromptSpeech.REQ_CODE_SPEECH_INPUT -> {
                run {
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        val result = data
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)

                        // filter has already put a new adapter on the matches; setFilter then
                        // receives that same list, and only when it is non-empty.
                        val list = filter(wordData, result[0]!!)
                        searchText.text = result[0]
                        if (!list.isEmpty()) {
                            wordAdapter?.setFilter(list)
                        }
                    }
                }
            }
            // On success the URI saved at launch goes to the cropper with guidelines on; its
            // result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            onImageToText.REQUEST_CAMERA -> {
                if (resultCode == Activity.RESULT_OK) {
                    Log.e("CAMERA", onImageToText.newImageUri.toString())
                    if (imageUri != null) {
                        CropImage.activity(imageUri)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this@MainFragment.view?.context as Activity)
                    }
                }
            }
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val result = CropImage.getActivityResult(data)
                    // Posts to the main-thread looper, so the OCR screen starts 300 ms after the
                    // crop result and the sheet collapses in the same step.
                    Handler().postDelayed({
                        val ocrIntent = Intent(context, OCRActivity::class.java)
                        val bundle = Bundle()
                        // OCRActivity receives the cropped image URI as a string under the key
                        // "text".
                        bundle.putString("text", result.uri.toString())
                        ocrIntent.putExtras(bundle)
                        // No branch above matches REQUEST_OCR, so its result passes through this
                        // method without effect.
                        startActivityForResult(ocrIntent, RequestCodeConstant.REQUEST_OCR)
                        activity?.overridePendingTransition(0, 0)
                        sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }, 300)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    private fun initOcr(context: Context) {
        onImageToText = OnImageToTextNext(context)
    }

    /**
     * readBundle must run before FetchData starts, because doInBackground reads data; the sheet
     * behavior is set before any of its listeners can run.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        // Defines the xml file for the fragment
        val view = inflater.inflate(R.layout.fragment_main, container, false)
        initOcr(context!!)

        btnCamera = view.findViewById(R.id.btnCamera)
        btnCamera.setOnClickListener {
            // The URI is read right after fromCamera returns, so the camera branch later crops the
            // image this launch produced.
            onImageToText.newImageUri.fromCamera(view.context as Activity)
            imageUri = onImageToText.imageUri
        }
        btnGallery = view.findViewById(R.id.btnGallery)
        btnGallery.setOnClickListener {
            // Passing null lets the cropper pick the image itself; the result arrives as a crop
            // result and skips the camera branch.
            CropImage.activity(null)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(view.context as Activity)
        }
        imgClose = view.findViewById(R.id.imgCLose)
        imgClose.setOnClickListener {
            // Any state other than expanded, such as collapsed or settling, makes this tap expand
            // the sheet.
            if (sheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                Log.w("SHEET", "Expend")
            } else {
                sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                Log.w("SHEET", "Collap")
            }
        }
        bottomSheet = view.findViewById(R.id.bottom_sheet)
        // Swallow clicks so they don't reach the views behind the sheet
        bottomSheet.setOnClickListener {

        }

        // BottomSheetBehavior.from throws IllegalArgumentException unless the sheet's layout
        // params carry a BottomSheetBehavior.
        sheetBehavior = BottomSheetBehavior.from(bottomSheet)
        sheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {}

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        // arguments are set only by newInstance, so the fragment has to be created through it.
        readBundle(arguments!!)
        Log.d(TAG, this.data)

        progressBar = view.findViewById(R.id.progressBar)
        // The empty string becomes the query that "home" passes to getWords.
        FetchData().execute("")

        return view
    }

    /**
     * Inner class so it can read and write the fragment's fields: onPreExecute and onPostExecute
     * run on the main thread, doInBackground on a worker.
     */
    inner class FetchData : AsyncTask<String, String, String>() {

        override fun onPreExecute() {
            dbWord = DatabaseAccess.getInstance(context)
            extime = System.currentTimeMillis()
            progressBar?.visibility = View.VISIBLE
        }

        /**
         * Only the "home" mode uses strings[0]; the list travels back through wordData, not
         * through the return value.
         */
        override fun doInBackground(vararg strings: String): String? {
            if (data != null) {
                when (data) {
                    "recent" -> wordData = dbWord!!.historys
                    "home" -> wordData = dbWord!!.getWords(strings[0])
                    "favorite" -> wordData = dbWord!!.marks
                }
            }
            return null
        }

        /**
         * If the fragment has no view when loading ends, view!! throws and the catch below skips
         * binding the list.
         */
        override fun onPostExecute(value: String?) {
            try {
                progressBar?.visibility = View.GONE
                recyclerView = view!!.findViewById(R.id.recyclear_view)
                // Only the recent list gets the extra true argument, as filter does too.
                if (data == "recent") {
                    wordAdapter = MyAdapter(context!!, wordData, searchString, true)
                } else {
                    wordAdapter = MyAdapter(context!!, wordData, searchString)
                }
                val dividerItemDecoration = DividerItemDecoration(recyclerView!!.context,
                        DividerItemDecoration.VERTICAL)
                // A missing divider drawable is logged and the default divider is kept.
                try {
                    val drawable = ContextCompat.getDrawable(context!!, R.drawable.custom_divider)
                    dividerItemDecoration.setDrawable(drawable!!)

                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }

                // Each call adds another decoration; FetchData runs once per onCreateView.
                recyclerView!!.addItemDecoration(dividerItemDecoration)
                val layoutManager = LinearLayoutManager(context)
                recyclerView!!.layoutManager = layoutManager
                recyclerView!!.adapter = wordAdapter

            } catch (e: KotlinNullPointerException) {
                e.printStackTrace()
            }

        }
    }


    /**
     * Returns true only when something matches; filter has already swapped in the new adapter, so
     * a query with no match shows an empty list, e.g. "ab" over ["Abc", "xyz"] keeps ["Abc"] and
     * returns true.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        val filteredModelList = filter(wordData, newText!!)
        return if (!filteredModelList.isEmpty()) {
            wordAdapter?.setFilter(filteredModelList)
            true
        } else {
            false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.main, menu)

        // Sets searchItem and searchText, which the speech result writes to, so that branch needs
        // the menu to exist.
        searchItem = menu!!.findItem(R.id.action_search)
        val searchView = MenuItemCompat.getActionView(searchItem) as SearchView

        // Assumes current activity is the searchable activity
        val searchManager = context
                ?.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchView.setSearchableInfo(searchManager.getSearchableInfo((context as Activity).componentName))
        searchText = searchView.findViewById(R.id.search_src_text)
        searchText.setTextColor(Color.parseColor("#000000"))
        searchText.setHintTextColor(Color.parseColor("#000000"))
        searchText.hint = "Search..."
        searchView.setOnQueryTextListener(this)


        val micItem = menu.findItem(R.id.action_mic)
        // The mic item is hidden, so its handler runs only if another path makes it visible.
        micItem?.isVisible = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Returning false lets SearchView handle the submit itself and send the query to the
     * searchable activity.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    /**
     * Case-insensitive substring match; an empty query keeps every word, since any string contains
     * the empty string.
     */
    private fun filter(models: ArrayList<Words>, query: String): ArrayList<Words> {
        // Saved before the loop so that the adapters built below highlight the same query.
        searchString = query.toLowerCase()

        filteredModelList = ArrayList()
        for (model in models) {
            val text = model.word!!.toLowerCase()
            if (text.contains(searchString)) {
                filteredModelList.add(model)
            }
        }
        // Builds a fresh adapter and layout manager on each call; recyclerView is null until
        // FetchData finishes, and the safe calls then skip binding.
        if (data == "recent") {
            wordAdapter = MyAdapter(context!!, filteredModelList, searchString, true)
        } else {
            wordAdapter = MyAdapter(context!!, filteredModelList, searchString)
        }
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = wordAdapter
        return filteredModelList
    }

    /**
     * Always returns the superclass result, so no item is reported as consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item?.itemId

        when (id) {

            R.id.action_mic -> {
                // Started from the activity, so the result reaches this fragment through the bus
                // under REQ_CODE_SPEECH_INPUT.
                PromptSpeech.promptSpeechInput(context as Activity)
            }
            R.id.action_image -> {
                if (sheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    Log.w("SHEET", "Expend")
                } else {
                    sheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    Log.w("SHEET", "Collap")
                }
            }
            R.id.action_share -> {
                // Shares a store link built from the package name.
                OnPersonalAction.onShareURL(context!!, "https://play.google.com/store/apps/details?id=" + activity?.packageName, "Share this app")
            }
            R.id.action_about -> {
                activity?.startActivity(Intent(context, AboutActivity::class.java))
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onStart() {
        super.onStart()
        // Paired with onStop: results delivered while the fragment is stopped do not reach it
        // through the bus.
        ActivityResultBus.getInstance().register(mActivityResultSubscriber)

    }

    override fun onStop() {
        super.onStop()
        ActivityResultBus.getInstance().unregister(mActivityResultSubscriber)
    }

    companion object {

        /**
         * The mode key is stored under "data", the same key readBundle reads.
         */
        fun newInstance(data: String): MainFragment {
            val args = Bundle()
            args.putString("data", data)
            val fragment = MainFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
