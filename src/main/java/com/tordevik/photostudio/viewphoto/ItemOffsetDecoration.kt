/*
 * Adds equal spacing around every RecyclerView item, from a dimension resource resolved to pixels
 * once.
 */
package com.tordevik.photostudio.viewphoto

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Gives each item the dimension's offset on every side.
 */
class ItemOffsetDecoration(context: Context, @DimenRes itemOffsetId: Int) : RecyclerView.ItemDecoration() {
    private val itemOffset: Int = context.resources.getDimensionPixelSize(itemOffsetId)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Because every side gets the offset, two neighbouring items end up two offsets apart.
        outRect.set(itemOffset, itemOffset, itemOffset, itemOffset)
    }
}
