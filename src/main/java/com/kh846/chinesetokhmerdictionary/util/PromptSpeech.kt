/*
 * Opens the system speech recognizer for a result, in free-form mode with the given locale. If no
 * app can handle the request, it shows a short toast instead.
 */
package com.kh846.chinesetokhmerdictionary.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.speech.RecognizerIntent
import android.widget.Toast

import com.kh846.chinesetokhmerdictionary.R

import java.util.Locale

class PromptSpeech {

    companion object {
        /**
         * The caller's onActivityResult tells the reply apart by this code. Because it is a var,
         * changing it also changes the code callers must match.
         */
        var REQ_CODE_SPEECH_INPUT = 100
        fun promptSpeechInput(activity: Activity,locale: Locale = Locale.US) {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                    locale.toLanguageTag())
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                    activity.getString(R.string.speech_prompt))
            try {
                activity.startActivityForResult(intent,
                        REQ_CODE_SPEECH_INPUT)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity,
                        activity.getString(R.string.speech_not_supported),
                        Toast.LENGTH_SHORT).show()
            }


        }
    }
}
