/*
 * Reports single taps on the rows of the list, without taking touches away from the list or its
 * rows.
 */
package app.ralvotia.util

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Reports a tap on a row of recyclerView with the row's view and position.
 */
class RecyclerTouchListener(context: Context, private val recyclerView: RecyclerView, private val clickListener: ClickListener) :
    RecyclerView.SimpleOnItemTouchListener() {

    fun interface ClickListener {
        fun onClick(view: View?, position: Int)
    }

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returns true only on the lift of a single tap, so onTouchEvent reports scrolls and
        // flings as false.
        override fun onSingleTapUp(e: MotionEvent): Boolean = true
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // A touch between rows finds no child and is not reported.
        val child = recyclerView.findChildViewUnder(e.x, e.y)
        if (child != null && detector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) for a row that is being removed.
            clickListener.onClick(child, recyclerView.getChildAdapterPosition(child))
        }
        // Always returns false, so scrolling and the rows' own click listeners keep working.
        return false
    }
}
