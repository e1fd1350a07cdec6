/*
 * Shows a vertical list of topics handed in through the fragment's arguments, rendered by the
 * SubjectLearningList adapter.
 */
package app.ralvotia.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ralvotia.R
import app.ralvotia.model.BeanGetSubjectData
import app.ralvotia.ui.adapters.SubjectLearningList

class SubjectReplaceFragment : Fragment() {
    var pos: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_subject_replace, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires a data argument holding a serializable list of TopicBean. The !! throws if no
        // arguments were set, and a value of another type fails the cast.
        val data = arguments!!.getSerializable("data") as MutableList<BeanGetSubjectData.TopicBean>
        // A vertical, non-reversed layout lists the topics from top to bottom.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(
            activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = SubjectLearningList(activity!!, data)
    }

}
