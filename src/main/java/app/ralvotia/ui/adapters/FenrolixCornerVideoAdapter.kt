/*
 * Shows a list of video entries in a RecyclerView. Each row is inflated from the video item
 * layout, and its ViewHolder finds the image and two text views once. Binding fills those views
 * from the list entry at that position. The thumbnail is loaded with Glide from a fixed base URL
 * plus the entry's thumbnail name, and the size of the given list sets the row count.
 */
package app.ralvotia.ui.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ralvotia.R
import app.ralvotia.model.BeanGetUserData

import com.bumptech.glide.Glide

class FenrolixCornerVideoAdapter(
    fenrolixCorner: List<BeanGetUserData.FenrolixCorner>,
    activity: Activity
) : RecyclerView.Adapter<FenrolixCornerVideoAdapter.ViewHolder>() {
    private val fenrolixCorner: List<BeanGetUserData.FenrolixCorner>
    private val activity: Activity

    init {
        this.fenrolixCorner = fenrolixCorner
        this.activity = activity
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_fenrolix_corner_video, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return fenrolixCorner.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Glide is bound to the activity, so the load follows that activity's lifecycle, and a new
        // request into the same ImageView replaces the image a recycled row was showing.
        Glide.with(activity)
            .load("https://media-bucket.example/uploads/" + fenrolixCorner[position].thumbnail)
            .into(viewHolder.ivImage)
        viewHolder.videoTitle.text = fenrolixCorner[position].title
        viewHolder.videoDesc.text = fenrolixCorner[position].description
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImage: ImageView
        val videoTitle: TextView
        val videoDesc: TextView

        init {
            // These lookups run once per holder, so each rebind of a recycled row reuses the same
            // view references.
            ivImage = view.findViewById<ImageView>(R.id.ivImage)
            videoTitle = view.findViewById<TextView>(R.id.videoTitle)
            videoDesc = view.findViewById<TextView>(R.id.videoDesc)
        }
    }
}
