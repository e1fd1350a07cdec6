package app.ralvotia.ui.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.PagerAdapter

import app.ralvotia.R

/**
 * The three intro pages, one picture each. Pages are inflated in the pager's own context, so the
 * adapter, kept by AuthViewModel across a configuration change, keeps no activity.
 */
class AuthPagerAdapter(activity: Activity) : PagerAdapter() {
    private val pictures = intArrayOf(R.drawable.intro_1, R.drawable.intro_2, R.drawable.intro_3)

    override fun getCount(): Int = pictures.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(container.context).inflate(R.layout.item_intro, container, false) as ImageView
        page.setImageResource(pictures[position])
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
