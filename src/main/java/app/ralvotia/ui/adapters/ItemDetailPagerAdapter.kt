/*
 * Binds a list of learning results into tab rows whose text depends on type, while the colour of
 * each row's progress circle comes from the subject list. On each bind, getColor moves pos to the
 * first subject marked selected. clickButton then reads that updated pos and builds a two-colour
 * oval from that subject's colour code, so every row shares the selected subject's colours. If no
 * subject is selected, pos keeps the value passed to the constructor.
 */
package app.ralvotia.ui.adapters

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ralvotia.R
import app.ralvotia.model.BeanGetAllSubject
import app.ralvotia.model.BeanUserLearning
import java.text.SimpleDateFormat

class ItemDetailPagerAdapter(
    var context: Activity,
    var pos: Int,
    private val result: List<BeanUserLearning.ResultBean>,
    private val list: BeanGetAllSubject, private val type: String
) :
    RecyclerView.Adapter<ItemDetailPagerAdapter.ItemHolder>() {

    /**
     * The holder is nested rather than inner, so it keeps no reference to the adapter.
     */
    class ItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        val progressLayout = item.findViewById<RelativeLayout>(R.id.progressLayout)
        val objectTest = item.findViewById<TextView>(R.id.objectTest)
        val tvTime = item.findViewById<TextView>(R.id.tvTime)
        val tvProgress = item.findViewById<TextView>(R.id.tvProgress)
        val constDetail = item.findViewById<ConstraintLayout>(R.id.constDetail)
        val noTest = item.findViewById<TextView>(R.id.noTest)
        val llImage = item.findViewById<LinearLayout>(R.id.llImage)
    }

    override fun getItemCount(): Int {
        return result.size

    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        Log.d("detaillog", "onBindViewHolder: " + result.get(position).test_name)


        // "video" rows show the title and hide llImage. "test" and "practice" rows show the test
        // name and the total as a percentage, so a total of 80 reads "80%". Any other type sets
        // neither text.
        if (type == "video") {
            holder.objectTest.text = result.get(position).title
            holder.llImage.visibility = View.GONE

        } else if (type == "test") {
            holder.objectTest.text = result.get(position).test_name

            holder.tvProgress.text = result.get(position).total.toString()+"%"
        } else if (type == "practice") {
            holder.objectTest.text = result.get(position).test_name

            holder.tvProgress.text = result.get(position).total.toString()+"%"

        }

        // The string is parsed as year-month-day with time and shown as the day without a leading
        // zero plus the short month name. A string that does not match the pattern makes parse
        // throw.
        if (!result.get(position).created.isNullOrEmpty()) {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = simpleDateFormat.parse(result.get(position).created)
            holder.tvTime.text = SimpleDateFormat("d-MMM").format(date)
        }

        // The order matters here. getColor updates this.pos, and the pos passed to clickButton is
        // read only after that update.
        getColor(list, pos)
        clickButton(pos, holder)

        Log.d("itemdetaillog", "onBindViewHolder:res " + result.size)


    }


    private fun clickButton(pos: Int, holder: ItemHolder) {

        // The code must hold at least two comma-separated colours that Color.parseColor accepts.
        // For example, "#FF0000,#0000FF" gives red at the bottom-right fading to blue at the
        // top-left. Fewer parts make splitColor[1] throw.
        val getColorCode = this.list.result[pos].color_plat_code

        val splitColor = getColorCode.split(",")

        val firstColor = Color.parseColor(splitColor[0])
        val secondColor = Color.parseColor(splitColor[1])
        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.BR_TL,
            intArrayOf(firstColor, secondColor)
        )
        gradientDrawable.cornerRadius = dipToPixels(context, 50F)
        gradientDrawable.shape = GradientDrawable.OVAL
        holder.progressLayout.background = gradientDrawable
    }

    /**
     * Converts dp to pixels using the screen density, so 50dp becomes 100px at density 2.
     */
    private fun dipToPixels(context: Context, dipValue: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dipValue,
            context.resources.displayMetrics
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_tab, parent, false)
        )
    }


    // Takes the first selected subject as the current position.
    private fun getColor(list: BeanGetAllSubject, pos: Int) {

        for (i in 0..list.result.size - 1) {
            if (list.result[i].isSelected) {
                this.pos = i
                break
            }
        }
    }

}
