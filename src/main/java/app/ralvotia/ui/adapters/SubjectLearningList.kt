/*
 * Lists learning topics in a RecyclerView, with one row for each entry of the topic list given at
 * construction. Each row shows the topic name and the chapter name. It loads the topic image
 * through Utils.loadImage from AppConstant.IMAGEBASEURL plus the entry's image name. The holder
 * looks up its three views once, when it is created.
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
import app.ralvotia.model.BeanGetSubjectData
import app.ralvotia.util.AppConstant
import app.ralvotia.util.Utils

class SubjectLearningList(
    private val context: Activity,
    private val topic: List<BeanGetSubjectData.TopicBean>
) :
    RecyclerView.Adapter<SubjectLearningList.ItemHolder>() {
    override fun getItemCount(): Int {
        return topic.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_subject_list, viewGroup, false)
        return ItemHolder(view)
    }

    /**
     * Both texts and the image are set on every bind, so a recycled row does not keep the titles
     * of an earlier entry.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.tvPlaceTitle.text = topic[position].topic_name
        holder.tvSubPlaceTitle.text = topic[position].chapter_name
        Utils.loadImage(
            context,
            AppConstant.IMAGEBASEURL + topic[position].topic_image,
            holder.ivImage
        )
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.ivPlace)
        val tvPlaceTitle: TextView = itemView.findViewById(R.id.tvPlaceTitle)
        val tvSubPlaceTitle: TextView = itemView.findViewById(R.id.tvSubPlaceTitle)

    }


}
