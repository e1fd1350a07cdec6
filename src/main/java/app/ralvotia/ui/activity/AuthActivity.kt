/*
 * Runs a three-page intro ViewPager and connects an AuthViewModel to the data-bound layout.
 * onCreate builds the binding, gets the view model, gives it this activity and then listens for
 * page changes. Each selected page swaps the title, subtitle and button texts and calls
 * setIndicator to highlight the matching indicator child.
 */
package app.ralvotia.ui.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import androidx.lifecycle.ViewModelProvider

import app.ralvotia.R
import app.ralvotia.databinding.ActivityAuthBinding
import app.ralvotia.util.RoundView
import app.ralvotia.util.Utils
import app.ralvotia.viewmodelfactories.ViewModelFactory
import app.ralvotia.viewmodels.AuthViewModel

import kotlinx.android.synthetic.main.activity_auth.*

class AuthActivity : AppCompatActivity() {
    private lateinit var authViewModel: AuthViewModel

    private lateinit var authBinding: ActivityAuthBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        Utils.setStatusBar(this, R.color.splashColor)
        super.onCreate(savedInstanceState)

        authBinding = DataBindingUtil.setContentView(this, R.layout.activity_auth)
        // ViewModelProvider returns a view model it already holds for this activity if one exists,
        // so the AuthViewModel built here may be discarded.
        authViewModel =
            ViewModelProvider(this, ViewModelFactory(AuthViewModel(this))).get(AuthViewModel::class.java)
        // This is set on every onCreate, so a view model kept across recreation refers to the
        // current activity.
        authViewModel.activity = this
        authBinding.authViewModel = authViewModel
        // Without a lifecycle owner, LiveData used in the layout's bindings would not update the
        // views.
        authBinding.lifecycleOwner = this

        authBinding.llNext.background = RoundView(ContextCompat.getColor(this, R.color.colorPrimary), Utils.getRadius(100f))

        // The listener fires only when the selected page changes, so nothing here sets the texts
        // or indicator for the first page before a swipe.
        authBinding.introPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {



            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only positions 0 to 2 change the texts. Any other position leaves them as they were
            // but still updates the indicator.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        authBinding.tvTitle.text = getString(R.string.introTitle)
                        authBinding.tvSubTitle.text = getString(R.string.introSubTitle)
                        authBinding.tvNext.text = "Next"
                        authBinding.tvSkip.visibility = View.VISIBLE
                    }
                    1 -> {
                        authBinding.tvTitle.text = getString(R.string.introTitle1)
                        authBinding.tvSubTitle.text = getString(R.string.introSubTitle1)
                        authBinding.tvNext.text = "Next"
                        authBinding.tvSkip.visibility = View.VISIBLE
                    }
                    // The last page shows "Get Started" and hides Skip. INVISIBLE keeps Skip's
                    // space, so the layout does not shift.
                    2 -> {
                        authBinding.tvTitle.text = getString(R.string.introTitle2)
                        authBinding.tvSubTitle.text = getString(R.string.introSUbTitle2)
                        authBinding.tvNext.text = "Get Started"
                        authBinding.tvSkip.visibility = View.INVISIBLE
                    }
                }

                setIndicator(position)
            }
        })
    }

    // Highlights the child whose index equals position and dims the rest. For example, position 1
    // with three children gives child 1 capsule_primary and children 0 and 2 capsule_primary_lite.
    // A position past the last child dims them all.
    private fun setIndicator(position: Int) {
        val childCount = indicators.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val v = indicators.getChildAt(i)
                if (i == position) {
                    v.setBackgroundResource(R.drawable.capsule_primary)
                } else {
                    v.setBackgroundResource(R.drawable.capsule_primary_lite)
                }
            }
        }
    }
}
