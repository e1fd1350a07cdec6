/*
 * Shows the user's recently learnt topics. Once the view exists, it builds an ApiController with
 * itself as the listener and requests AppConstant.RECENTLEARNTOPIC with the stored user's id. The
 * answer comes back through the ResponseListener callbacks. onSuccess parses it into
 * BeanRecentTopic, sets up the list with an ActivityAdapter and a dotted divider, and shows or
 * hides an empty-state layout. The failure, error and no-connection callbacks all show the message
 * as an error toast.
 */
package app.ralvotia.ui.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.fenrolix.network.ResponseListener
import app.ralvotia.R
import app.ralvotia.model.BeanRecentTopic
import app.ralvotia.network.ApiController
import app.ralvotia.ui.adapters.ActivityAdapter
import app.ralvotia.util.AppConstant
import app.ralvotia.util.Utils

import java.util.HashMap

class ActivityFragment : Fragment(), ResponseListener {
    /**
     * Assigned only in onSuccess, so reading it before a successful response throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bean: List<BeanRecentTopic.ResultBean>
    /**
     * Stays 0 in this class and is handed to ActivityAdapter unchanged.
     */
    private var pos = 0
    lateinit var apiController: ApiController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be assigned before getRecentTopic runs, because that call and the later parse both
        // use it.
        apiController = ApiController(requireActivity(), this)
        getRecentTopic()
    }

    private fun getRecentTopic() {
        val map: MutableMap<String, String> = HashMap()
        // Reads user_id from the first result entry, so an empty result list throws
        // IndexOutOfBoundsException here.
        map["user_id"] = Utils.getUser().result[0].user_id
        apiController.makeCall(AppConstant.RECENTLEARNTOPIC, map)
    }

    override fun onSuccess(tag: String, response: String) {
        // Checking isAdded first keeps requireActivity, requireContext and requireView from
        // throwing when the response arrives after the fragment has left its activity. Responses
        // for other tags are ignored.
        if (isAdded && tag == AppConstant.RECENTLEARNTOPIC) {
            val topic: BeanRecentTopic =
                apiController.parseJson(response, BeanRecentTopic::class.java)
            bean = topic.result
            val dividerItemDecoration =
                DividerItemDecoration(requireActivity(), DividerItemDecoration.HORIZONTAL)
            val horizontalDivider: Drawable? =
                ContextCompat.getDrawable(requireContext(), R.drawable.dotted_path)
            dividerItemDecoration.setDrawable(horizontalDivider!!)
            requireView().findViewById<RecyclerView>(R.id.rvActivity).layoutManager =
                LinearLayoutManager(requireActivity())
            requireView().findViewById<RecyclerView>(R.id.rvActivity).adapter =
                ActivityAdapter(requireActivity(), bean, pos)
            requireView().findViewById<RecyclerView>(R.id.rvActivity).addItemDecoration(
                dividerItemDecoration
            )
            // With nested scrolling off, the list does not take part in nested scrolling with an
            // enclosing scrolling parent.
            requireView().findViewById<RecyclerView>(R.id.rvActivity).setNestedScrollingEnabled(
                false
            )
            // For example, an empty result shows rltLayout, while a result with three topics hides
            // it.
            if (bean.size == 0) {
                requireView().findViewById<RelativeLayout>(R.id.rltLayout).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rltLayout).visibility =
                    View.GONE
            }
        }
    }

    override fun onFailure(tag: String, msg: String) {
        // activity is null once the fragment is detached, and showToast then shows nothing.
        Utils.showToast(activity, msg, AppConstant.errorColor)

    }

    /**
     * Handled the same way as onFailure, with the message shown as an error toast.
     */
    override fun onError(tag: String, msg: String) {
        Utils.showToast(activity, msg, AppConstant.errorColor)

    }

    override fun onNoConnection(tag: String, msg: String) {
        Utils.showToast(activity, msg, AppConstant.errorColor)

    }
}
