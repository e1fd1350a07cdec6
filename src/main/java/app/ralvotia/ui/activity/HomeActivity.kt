/*
 * Hosts four tab fragments behind a bottom bar. onCreate shows the first tab, and selectBottomBar
 * maps a tapped bar item to a tab index. makeSelectable uses that index into parallel arrays of
 * fragments, tags, icons, underlines and labels. It restyles every bar item, then replaceFragment
 * swaps the chosen fragment into flContainer.
 */
package app.ralvotia.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.ralvotia.R
import app.ralvotia.ui.fragments.ActivityFragment
import app.ralvotia.ui.fragments.HomeFragment
import app.ralvotia.ui.fragments.ProfileFragment
import app.ralvotia.ui.fragments.SubjectFragment
import app.ralvotia.util.Utils

class HomeActivity : AppCompatActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        Utils.changeColor(this, "#FFFFFF", true)
        setContentView(R.layout.activity_home)
        // Must follow setContentView, because makeSelectable looks up the bar views; every
        // onCreate, including after recreation, starts on the home tab.
        makeSelectable(0)

    }

    /**
     * Takes the tapped view; the four bar container ids map to indices 0 to 3, and any other id
     * does nothing.
     */
    fun selectBottomBar(view: View)
    {
        when (view.id)
        {
            R.id.clHome -> makeSelectable(0)
            R.id.clBookmark -> makeSelectable(1)
            R.id.clNotification -> makeSelectable(2)
            R.id.clMore -> makeSelectable(3)
        }
    }

    private fun makeSelectable(index: Int)
    {
        // New fragment instances are built on every call, so switching tabs never reuses an
        // earlier instance.
        val fragments = arrayOf<Fragment>(
            HomeFragment(),
            SubjectFragment(),
            ActivityFragment(),
            ProfileFragment()
        )
        val tags = arrayOf(
            "home", "subject", "activity","profile"
        )
        val selectable = arrayOf(
            R.drawable.ic_home_act,  R.drawable.ic_subject_act,
            R.drawable.ic_activity_act, R.drawable.ic_profille_act
        )

        val unSelectable = arrayOf(
            R.drawable.ic_home, R.drawable.ic_subject,
            R.drawable.ic_activity,R.drawable.user
        )

        val bottomIcons =
            arrayOf<ImageView>(findViewById(R.id.ivHome),  findViewById(R.id.ivBookmark), findViewById(R.id.ivNotification), findViewById(R.id.ivMore))
        val bottomUnderLine =
            arrayOf<View>(findViewById(R.id.vHome),  findViewById(R.id.vBookmark), findViewById(R.id.vNotification), findViewById(R.id.vMore))
        val bottomText = arrayOf<TextView>(
            findViewById(R.id.tvHome), findViewById(R.id.tvBookmark),
            findViewById(R.id.tvNotification),
            findViewById(R.id.tvMore)
        )
        // The loop is bounded by llBottomBar's child count, so that layout must hold at most four
        // children or the arrays index out of range.
        val childCount : Int = findViewById<LinearLayout>(R.id.llBottomBar).childCount
        if (childCount > 0)
        {

            for (i in 0 until childCount)
            {
                // For index 2, ivNotification gets ic_activity_act with its underline shown and
                // label hidden, while the other three get inactive icons, hidden underlines and
                // visible labels.
                if (i == index)
                {
                    bottomIcons[i].setImageResource(selectable[i])
                    bottomUnderLine[i].visibility = View.VISIBLE
                    bottomText[i].visibility = View.INVISIBLE
                } else
                {
                    bottomIcons[i].setImageResource(unSelectable[i])
                    bottomUnderLine[i].visibility = View.INVISIBLE
                    bottomText[i].visibility = View.VISIBLE
                }
            }
        }
        replaceFragment(fragments[index], tags[index])
    }

    private fun replaceFragment(fragment: Fragment, tag: String)
    {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.flContainer, fragment, tag)
        // Unlike commit, this does not throw if state was already saved, but the replacement may
        // then be lost on restore.
        transaction.commitAllowingStateLoss()
    }
}
