package com.kh846.chinesetokhmerdictionary.model.data

import android.content.Intent

/**
 * One onActivityResult call, as MainActivity posts it on the ActivityResultBus.
 */
class ActivityResultEvent(val requestCode: Int, val resultCode: Int, val data: Intent?)
