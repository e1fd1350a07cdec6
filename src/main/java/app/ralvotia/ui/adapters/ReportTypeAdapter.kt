/*
 * Shows report types as a list of titles. Each title has a check or uncheck icon that mirrors the
 * item's isSelected flag. The adapter only reads the list, so a changed flag shows only after the
 * row is rebound.
 */
package app.ralvotia.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ralvotia.R
import app.ralvotia.model.BeanReportType

class ReportTypeAdapter(val context: Context, val result: List<BeanReportType.ResultBean>) :
    RecyclerView.Adapter<ReportTypeAdapter.ItemHolder>() {

    inner class ItemHolder(item: View) : RecyclerView.ViewHolder(item) {
        val tvReportType = item.findViewById<TextView>(R.id.tvReportType)
        val icCheckUncheck = item.findViewById<ImageView>(R.id.icCheckUncheck)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_report_type, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return result.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.tvReportType.text = result[position].title
        // Both branches set the icon, so a recycled holder never shows the previous row's icon.
        if (result[position].isSelected) {
            holder.icCheckUncheck.setImageResource(R.drawable.ic_check)
        } else {
            holder.icCheckUncheck.setImageResource(R.drawable.ic_uncheck)

        }
    }

}
