/*
 * Shows subjects as circular icons with names and highlights those whose isSelected flag is set.
 * Each bind loads the icon from the image base URL and builds two backgrounds: a two-colour oval
 * from the subject's colour code for the selected look, and a white oval with a grey outline for
 * the unselected look. It then applies one of them, along with matching text and icon tints.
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
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ralvotia.R
import app.ralvotia.model.BeanGetAllSubject
import app.ralvotia.util.AppConstant
import app.ralvotia.util.CircleImageView
import app.ralvotia.util.Utils

class SubjectAdapter(
    private val context: Activity?,
    private val result: List<BeanGetAllSubject.ResultBean>
) :
    RecyclerView.Adapter<SubjectAdapter.ItemHolder>() {

    var selectedPosition = -1


    inner class ItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        val tvTitle = item.findViewById<TextView>(R.id.tvMath)
        val image = item.findViewById<CircleImageView>(R.id.ivMath)
    }

    override fun getItemCount(): Int {
        return result.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.tvTitle.text = result.get(position).name

        Utils.loadImage(
            context, AppConstant.IMAGEBASEURL + result.get(position).icon,
            holder.image
        )




        // The same colour-code rule applies as in the detail tabs: the code needs at least two
        // comma-separated colours that parseColor accepts, or the split or the parse throws.
        val getColorCode = result.get(position).color_plat_code

        val splitColor = getColorCode.split(",")

        val firstColor = Color.parseColor(splitColor[0])
        val secondColor = Color.parseColor(splitColor[1])
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.BR_TL,
            intArrayOf(firstColor, secondColor)
        )
        // context!! throws when the adapter was built with a null context. After this line the
        // compiler treats context as non-null, which lets the second drawable use it without
        // another check.
        gradientDrawable.cornerRadius = dipToPixels(context!!, 50F)
        gradientDrawable.shape = GradientDrawable.OVAL



        val gradientDrawable1 = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"))
        )

        gradientDrawable1.cornerRadius = dipToPixels(context, 50F)
        gradientDrawable1.gradientType = GradientDrawable.LINEAR_GRADIENT
        gradientDrawable1.shape = GradientDrawable.OVAL
        // The stroke width is in pixels, unlike the dp-based corner radius.
        gradientDrawable1.setStroke(1, Color.parseColor("#B8B8B8"))


        // A selected item gets near-black text and a white-tinted icon over the subject gradient.
        // Otherwise the item gets grey text and a grey tint over the outlined white oval.
        if (result.get(position).isSelected) {

            holder.tvTitle.setTextColor(Color.parseColor("#101010"))
            holder.image.setColorFilter(Color.parseColor("#FFFFFF"))
            holder.image.setBackgroundDrawable(gradientDrawable)

        } else {

            holder.tvTitle.setTextColor(Color.parseColor("#B8B8B8"))
            holder.image.setColorFilter(Color.parseColor("#B8B8B8"))
            holder.image.setBackgroundDrawable(gradientDrawable1)

        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {

        return ItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_subject, parent, false)
        )
    }
    private fun dipToPixels(context: Context, dipValue: Float): Float {

        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dipValue,
            context.resources.displayMetrics
        )


    }


}
