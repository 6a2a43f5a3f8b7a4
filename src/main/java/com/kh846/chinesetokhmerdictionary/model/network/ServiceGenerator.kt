package com.kh846.chinesetokhmerdictionary.model.network

import android.os.Handler
import android.os.Looper

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object ServiceGenerator {
    /**
     * The key server. Set with the system property keyserver.url; by default this machine.
     */
    var baseUrl: String = System.getProperty("keyserver.url", "http://localhost:8086/")

    /**
     * Bodies are read as plain Strings, and callbacks run on the main thread.
     */
    fun <S> createService(serviceClass: Class<S>): S {
        val mainThread = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .callbackExecutor { mainThread.post(it) }
                .build()
                .create(serviceClass)
    }
}
