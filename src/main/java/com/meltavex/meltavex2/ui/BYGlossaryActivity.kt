/*
 * Shows the glossary screen. It inflates the layout binding, gives its root the container id, sets
 * the title and puts a BYGlossaryFragment into that root.
 */
package com.meltavex.meltavex2.ui

import android.os.Bundle
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.ContentviewGlossaryBinding

/**
 * The glossary: hosts BYGlossaryFragment (search, list and detail pane).
 */
class BYGlossaryActivity : BYAbstractActivity() {

    override fun getLayout(): Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ContentviewGlossaryBinding.inflate(layoutInflater)
        // The layout's root is the fragment container.
        binding.root.id = R.id.glossary_container
        setContentView(binding.root)
        setTitle(R.string.title_activity_glossary)
        // Only on a first creation: after recreation the fragment manager restores the fragment,
        // and replacing it would throw away its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.glossary_container, BYGlossaryFragment())
                .commit()
        }
    }
}
