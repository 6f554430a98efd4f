/*
 * Lays out RecyclerView items in a single horizontal, non-reversed row, and catches any exception
 * thrown while laying out children.
 */
package com.zenvizo.xtreamproiptv.utils

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapContentLinearLayoutManager(context: Context?) : LinearLayoutManager(context, HORIZONTAL, false) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens")
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
