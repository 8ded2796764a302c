package com.meltavex.meltavex2.ui

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.databinding.FragmentGlossaryDetailBinding
import com.meltavex.meltavex2.ui.util.StyleSheetColorizer

class BYGlossaryDetailFragment : Fragment() {

    companion object {
        /** The fragment argument representing the item ID that this fragment represents. */
        const val INTENT_KEY_GLOSSARY_ID = "glossary_id"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Load view
        val binding = FragmentGlossaryDetailBinding.inflate(layoutInflater)

        // Load empty view placeholder, when there is no data item to display
        if (arguments == null || !requireArguments().containsKey(INTENT_KEY_GLOSSARY_ID)) {
            // With no glossary ID argument, only the placeholder is shown and the view returns
            // early, so the ID read below always has a key to read.
            binding.glossaryContent.visibility = View.GONE
            binding.glossaryDetailPlaceholder.visibility = View.VISIBLE
            return binding.root
        } else {
            binding.glossaryContent.visibility = View.VISIBLE
            binding.glossaryDetailPlaceholder.visibility = View.GONE
        }

        // Get entry from database
        val glossaryId = arguments?.get(INTENT_KEY_GLOSSARY_ID) as Long
        val glossary = MeltaVex2.dataManager().glossaryDAO.loadGlossaryById(glossaryId)

        // Show term
        val term = glossary.term
        // The term is stored as HTML and shown as styled text rather than raw markup.
        binding.tvTermDetail.text = Html.fromHtml(term)

        // Show definition
        val definition = glossary.definition
        // Set filecard style
        val filecardStyle = StyleSheetColorizer.loadReColoredCssStyles("filecard_formattable.css","style_formattable.css")
        // The recolored CSS goes into a style block placed ahead of the definition, so the
        // definition HTML renders with the filecard styles.
        val filecardStylesheetString = String.format("<style>%s</style>", filecardStyle)
        val definitionText = filecardStylesheetString + definition
        // view contents as html style with wanted filecard styles
        binding.wvDefinitionDetail.loadDataWithBaseURL(null, definitionText, "text/html", "utf-8", null)

        // Return view
        return binding.root
    }
}
