package com.kh846.chinesetokhmerdictionary.model.constant

object RequestKeyConstant {
    /**
     * The text that RequestKeyApiTranslation encrypts and the key server checks before it hands
     * out the translation API key.
     */
    const val TRANSLATION_KEY = "chinese-khmer-translate"
}
