/*
 * Binds a list of recent-topic results into RecyclerView rows that show subject, topic name,
 * image, a created time or date, a gradient oval, a ring view and a rating. onBindViewHolder fills
 * the text and image and formats the created string. It then calls getColor, which rescans the
 * whole list to update the public pos field, and clickButton, which builds both backgrounds from
 * the item's color_plat_code. Each ItemHolder looks up its views once, when its row is inflated.
 */
package app.ralvotia.ui.adapters

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ralvotia.R
import app.ralvotia.model.BeanRecentTopic
import app.ralvotia.util.AppConstant
import app.ralvotia.util.RoundView
import app.ralvotia.util.Utils

import java.text.SimpleDateFormat
import java.util.Date

class ActivityAdapter(
    private val activity: Activity?,
    private val bean: List<BeanRecentTopic.ResultBean>,
    var pos: Int
) : RecyclerView.Adapter<ActivityAdapter.ItemHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {

        return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_activity, parent, false))
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {

        // The subject name is always followed by the fixed text " | Learn".
        holder.tvMath.text = bean[position].subjectName + " | " + "Learn"
        holder.tvPlaceTitle.text = bean[position].topic_name
        Utils.loadImage(
            activity,
            AppConstant.IMAGEBASEURL + bean[position].topic_image,
            holder.ivPlace
        )
        if (!bean[position].created.isNullOrEmpty()) {

            val c = Date()
            // Today and the item date are compared as "d-MMM-yyyy" text, so a match means the
            // same day, month and year.
            val formattedToday = SimpleDateFormat("d-MMM-yyyy").format(c)

            // The created value must match this pattern, or parse throws ParseException and
            // binding stops for this row.
            val inputPattern = "dd-MM-yyyy HH:mm a"
            val date: Date? = SimpleDateFormat(inputPattern).parse(bean[position].created)
            // The year is dropped, so an item from the same day and month of an earlier year shows
            // just day and month.
            val dateOnly: String = SimpleDateFormat("d-MMM").format(date)

            // Uses a 12-hour clock with an am/pm marker.
            val time: String = SimpleDateFormat("h:mm a").format(date)

            // Items created today show the time, older ones the date
            if (formattedToday == SimpleDateFormat("d-MMM-yyyy").format(date)) {
                holder.tvTime.text = time
            } else {
                holder.tvTime.text = dateOnly
            }


        }

        // Runs on every bind and scans all items, so pos reflects the first selected item as of
        // the latest bind.
        getColor(bean, position)
        clickButton(position, holder)
    }

    private fun clickButton(position: Int, holder: ItemHolder) {
        val color_plat_code = bean[position].color_plat_code
        // Expects two color strings separated by a comma. Fewer than two parts throws
        // IndexOutOfBoundsException, and any text parseColor cannot read, such as a leading space,
        // throws IllegalArgumentException.
        val data = color_plat_code.split(",")
        val startColor = Color.parseColor(data[0])
        val endColor = Color.parseColor(data[1])
        val colors = intArrayOf(startColor, endColor)

        // BR_TL runs the gradient from the start color at bottom-right to the end color at
        // top-left.
        val gd = GradientDrawable(GradientDrawable.Orientation.BR_TL, colors)
        // Needs a non-null activity, otherwise this throws NullPointerException. At density 2.0,
        // 50dp becomes 100px.
        gd.cornerRadius = dipToPixels(activity!!, 50f)
        gd.shape = GradientDrawable.OVAL
        holder.viewBackColor.background = gd

        // The first gradient color is passed again here, so the ring view's color matches the
        // oval's start color.
        holder.dotted_image1.background = RoundView(
            Color.parseColor("#FFFFFF"),
            Utils.getRadius(100f),
            true,
            Color.parseColor(data[0])
        )
        holder.ratingBar?.rating = bean[position].rating.toFloat()
    }


    // Remembers the index of the first selected item; pos stays unchanged if none is selected
    private fun getColor(bean: List<BeanRecentTopic.ResultBean>, position: Int) {
        for (i in bean.indices) {
            if (bean[i].isSelected) {
                pos = i
                break
            }
        }
    }

    override fun getItemCount(): Int {
        // An empty list produces no rows.
        return bean.size
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMath: TextView = itemView.findViewById(R.id.tvMath)
        val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        val tvPlaceTitle: TextView = itemView.findViewById(R.id.tvPlaceTitle)
        val ivPlace: ImageView = itemView.findViewById(R.id.ivPlace)
        val viewBackColor: View = itemView.findViewById(R.id.viewBackColor)
        val ratingBar: RatingBar = itemView.findViewById(R.id.rating)
        val dotted_image1: RelativeLayout = itemView.findViewById(R.id.dotted_image1)

    }

    companion object {
        /**
         * applyDimension with COMPLEX_UNIT_DIP multiplies dipValue by the display density.
         */
        private fun dipToPixels(context: Context, dipValue: Float): Float {
            val metrics = context.resources.displayMetrics
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics)
        }
    }

}
