/*
 * Shows a tag editor for one photo by embedding a TagEditFragment child in its own layout and
 * passing it the url and tag list this fragment was created with. Done asks the child to submit
 * its tags, and Back is handed to the host activity. Whenever this fragment stops, the child's
 * current tags are pushed into the activity-scoped TagViewModel, where other fragments of the same
 * activity can read them.
 */
package com.bratelio.sticker.moudle.maker.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import databinding.EditorTagBinding
import com.appsflyer.R
import events.Analytics
import app.fill.PhotoTagFragment as TagEditFragment
import editorsave.TagViewModel

class EditorTagFragment : Fragment() {
    companion object factory {
        fun newInstance(param1: String, param2: ArrayList<String>) =
            EditorTagFragment().apply {
                arguments = Bundle().apply {
                    putString("url",param1)
                    putStringArrayList("tags",param2)
                }
            }
    }

    private var url: String? = null
    private var tags: ArrayList<String>? = null
    private var _binding: EditorTagBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws,
     * because _binding is cleared in onDestroyView.
     */
    private val binding get() = _binding!!
    private var tagFragment: TagEditFragment? = null
    private val viewModel: TagViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            url = it.getString("url")
            tags = it.getStringArrayList("tags")

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        _binding = EditorTagBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Publishes only after setupTagFragment has created the child; before that, tagFragment is
     * null and nothing is sent to the view model.
     */
    override fun onStop() {
        super.onStop()
        tagFragment?.let {
            viewModel.updateTags(it.getTags())
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTagFragment()

        Analytics.trackEvent("EditorSave_Tag_Open")
    }

    private fun setupTagFragment() {
        tagFragment = TagEditFragment()
        // The child reads its arguments under its own keys, photo_url and photo_tags, so the
        // values are copied into a new Bundle. tags may be null if this fragment was created
        // without arguments.
        val args = Bundle()
        args.putString("photo_url", url)
        args.putStringArrayList("photo_tags", tags)
        tagFragment!!.arguments = args

        childFragmentManager.beginTransaction().apply {
            replace(R.id.container, tagFragment!!)
            commit()
        }

        binding.doneBtn.setOnClickListener {
            tagFragment?.submitTags()
            Analytics.trackEvent("EditorSave_Tag_Done")
        }
        binding.backBtn.setOnClickListener {
            requireActivity().onBackPressed()
        }
    }
}
