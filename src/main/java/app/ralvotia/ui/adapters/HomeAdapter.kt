/*
 * Shows a list of topics as home cards. Each row gets the topic name, the subject name, a line
 * built from the current user's name and the topic's total, an image from the shared image base
 * URL, and a short creation date. RecyclerView calls onCreateViewHolder to inflate item_home and
 * onBindViewHolder to fill it for each position.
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
import app.ralvotia.model.DataBean
import app.ralvotia.util.AppConstant
import app.ralvotia.util.Utils
import java.text.SimpleDateFormat

class HomeAdapter(private val context: Activity, private val topic: List<BeanGetUserData.TopicBean>) :
    RecyclerView.Adapter<HomeAdapter.ItemHolder>() {


    inner class ItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        val tvPlaceTitle = item.findViewById<TextView>(R.id.tvPlaceTitle)
        val tvSubPlaceTitle = item.findViewById<TextView>(R.id.tvSubPlaceTitle)
        val tvSubject = item.findViewById<TextView>(R.id.tvMath)
        val tvTime = item.findViewById<TextView>(R.id.tvTime)
        val ivImage = item.findViewById<ImageView>(R.id.ivPlace)
    }

    override fun getItemCount(): Int {
        return topic.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.tvPlaceTitle.text = topic.get(position).topic_name
        holder.tvSubject.text =topic.get(position)?.name


        // Reads the first user of the first result from Utils.getUser(). A topic whose total is 3
        // gives "<name> Completed 3 Video".
        holder.tvSubPlaceTitle.text =
            Utils.getUser().result[0].user[0].name + " Completed "+topic[position].total+" Video"


        Utils.loadImage(
            context,
            AppConstant.IMAGEBASEURL + topic[position].topic_image,
            holder.ivImage
        )


        // Only a non-empty created string is parsed. It is read as day-month-year with time and
        // shown as the day and the short month name. A string that does not match the pattern
        // makes parse throw.
        if (!topic[position].created.isNullOrEmpty()) {

            val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
            val date = simpleDateFormat.parse(topic[position].created)
            holder.tvTime.text = SimpleDateFormat("dd-MMM").format(date)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_home, parent, false)
        )
    }
}
