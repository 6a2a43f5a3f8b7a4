// Stand-in for Google Cloud Translation, a cloud service that can't be had here: the answer is
// computed from the text and the target language alone, and an empty API key is refused.
package com.google.cloud.translate

interface Translate {
    class TranslateOption private constructor(val targetLanguage: String) {
        companion object {
            @JvmStatic
            fun targetLanguage(language: String) = TranslateOption(language)
        }
    }

    fun translate(text: String?, vararg options: TranslateOption): Translation
}

class Translation(val translatedText: String)

class TranslateOptions private constructor(private val apiKey: String?) {
    val service: Translate
        get() = object : Translate {
            override fun translate(text: String?, vararg options: Translate.TranslateOption): Translation {
                if (apiKey.isNullOrEmpty()) {
                    throw IllegalStateException("The request is missing a valid API key.")
                }
                val target = options.lastOrNull()?.targetLanguage ?: "en"
                return Translation("[$target] $text")
            }
        }

    class Builder {
        private var apiKey: String? = null

        fun setApiKey(apiKey: String): Builder {
            this.apiKey = apiKey
            return this
        }

        fun build() = TranslateOptions(apiKey)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
