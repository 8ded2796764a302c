/*
 * Screen that inflates its layout through view binding and places BYLegalNoticeFragment in its
 * container.
 */
package com.meltavex.meltavex2.ui.legals

import android.os.Bundle
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.ActivityLegalNoticeBinding
import com.meltavex.meltavex2.ui.BYAbstractActivity

/**
 * Hosts the list of legal documents (BYLegalNoticeFragment).
 */
class BYLegalNoticeActivity : BYAbstractActivity() {

    /**
     * The content view is set from the binding in onCreate, not from getLayout.
     */
    override fun getLayout(): Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityLegalNoticeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle(R.string.title_activity_legal_notice)
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second list.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.container.id, BYLegalNoticeFragment())
                .commit()
        }
    }
}
