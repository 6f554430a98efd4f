/*
 * Loads a native library when the companion is first initialized; init itself runs in native code.
 */
package com.ayoubfletcher.protector

import android.content.Context

class Holder {

    companion object {
        init {
            System.loadLibrary("library")
        }

        val Instance: Holder by lazy {
            Holder()
        }
    }

    external fun init(context: Context)
}
