/*
 * Shows dictionary rows in a RecyclerView and marks the first match of searchString in each word
 * in red. A tap sends the row's fields and its current position to DetailActivity with
 * startActivityForResult, request code 1, so the host activity can match the result to the row.
 * The words field is the shared state: getItemCount and onBindViewHolder read it, and setFilter
 * swaps it and redraws every row. isRecent is fixed at construction and overrides the bookmark
 * icon for every row.
 */
package com.kh846.chinesetokhmerdictionary.model.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.kh846.chinesetokhmerdictionary.R
import com.kh846.chinesetokhmerdictionary.model.data.Words
import com.kh846.chinesetokhmerdictionary.ui.activities.detail.DetailActivity

/**
 * Rows of the word list. The search text is marked in each word. A click opens DetailActivity from
 * the host activity with request code 1, and the row's position comes back with the result.
 */
class MyAdapter(private val context: Context, private var words: ArrayList<Words>,
                private val searchString: String, private val isRecent: Boolean = false) :
        RecyclerView.Adapter<MyAdapter.ViewHolder>() {

    /**
     * Looks up the four views once per holder, so rebinding a recycled row does no further
     * findViewById calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val word: TextView = view.findViewById(R.id.txt_word)
        val phonetic: TextView = view.findViewById(R.id.txt_phonetic)
        val khmer: TextView = view.findViewById(R.id.txt_khmer)
        val favorite: TextView = view.findViewById(R.id.favorite)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_word, parent, false))
    }

    override fun getItemCount(): Int = words.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = words[position]
        val text = item.word ?: ""
        val marked = SpannableString(text)
        // Only the word is lowercased, so searchString is matched as given. For example, "ok" in
        // 卡拉OK gives start 2, and the span covers 2 until 4.
        val start = text.toLowerCase().indexOf(searchString)
        // indexOf("") returns 0, so the empty check is what stops a zero-length span being set
        // when there is no search text.
        if (searchString != "" && start >= 0) {
            marked.setSpan(ForegroundColorSpan(Color.RED), start, start + searchString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.word.text = marked
        holder.phonetic.text = item.phonetic
        holder.khmer.text = item.khmerword
        // A recent list always shows the history icon, whatever the favorite flag is. Otherwise a
        // flag of 0 gives the outlined bookmark and any other value gives the filled one.
        val icon = when {
            isRecent -> R.drawable.ic_action_history
            item.favorite == 0 -> R.drawable.ic_action_bookmark_border
            else -> R.drawable.ic_action_bookmark
        }
        holder.favorite.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        // The context must be an Activity, or the cast below throws on the first tap.
        holder.itemView.setOnClickListener {
            val intent = Intent(context, DetailActivity::class.java)
            intent.putExtra("id", item.id ?: 0L)
            intent.putExtra("word", item.word)
            intent.putExtra("phonetic", item.phonetic)
            intent.putExtra("khmerword", item.khmerword)
            intent.putExtra("favorite", item.favorite ?: 0)
            // adapterPosition is read when the row is tapped, not when it is bound, so it matches
            // the list as it is at that moment.
            intent.putExtra("position", holder.adapterPosition)
            (context as Activity).startActivityForResult(intent, 1)
        }
    }

    /**
     * Shows the given rows instead. They are copied first, since the caller may pass the very list
     * this adapter was built with.
     */
    fun setFilter(list: ArrayList<Words>) {
        words = ArrayList(list)
        notifyDataSetChanged()
    }
}
