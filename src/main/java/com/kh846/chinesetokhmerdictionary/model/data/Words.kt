/*
 * Mutable holder for one dictionary entry's row values, each nullable.
 */
package com.kh846.chinesetokhmerdictionary.model.data

class Words {
    var id: Long? = null
    var word: String? = null
    var phonetic: String? = null
    var khmerword: String? = null
    var favorite: Int? = null
    var history: String? = null
}
