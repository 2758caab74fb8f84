package com.tordevik.photostudio.photolist

/**
 * Told by ImageAdapter which grid cell was tapped.
 */
interface OnPhotoItemClickListener {
    /**
     * position indexes the adapter's image list; openPhoto checks this against the started intent.
     */
    fun onPhotoItemClick(position: Int)
}
