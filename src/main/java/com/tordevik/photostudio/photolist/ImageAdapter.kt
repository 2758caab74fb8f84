/*
 * Fills a RecyclerView grid with images stored as app assets, loading each one through Glide and
 * reporting taps back to the listener by position.
 */
package com.tordevik.photostudio.photolist

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tordevik.photostudio.R

class ImageAdapter(private val context: Context,
                   private var clickListener: OnPhotoItemClickListener,
                   private val images :ArrayList<String>) : RecyclerView.Adapter<ImageAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageAdapter.MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_image_grid, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        Glide.with(context).load(Uri.parse("file:///android_asset/images/" + images[position])).into(holder.imageView)

        // The click reports the position passed to this bind call, which is an index into images.
        holder.itemView.setOnClickListener {
            clickListener.onPhotoItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        // An empty list yields an empty grid.
        return images.size

    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var imageView:ImageView = itemView.findViewById<View>(R.id.imageView) as ImageView
    }
}
