/*
 * Puts BYHelpFragment into the help screen's container and exposes whether there is any help to
 * show.
 */
package com.meltavex.meltavex2.ui.help

import android.content.Context
import android.os.Bundle
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.ActivityHelpBinding
import com.meltavex.meltavex2.ui.BYAbstractActivity

/**
 * Hosts the help list (BYHelpFragment).
 */
class BYHelpActivity : BYAbstractActivity() {

    override fun getLayout(): Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.title_activity_help)
        // After a re-creation the fragment manager restores the fragment itself, so it is added
        // only on the first creation to avoid a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.container.id, BYHelpFragment())
                .commit()
        }
    }

    companion object {
        fun hasContent(context: Context) = BYHelpViewModel.hasContent(context)
    }
}
