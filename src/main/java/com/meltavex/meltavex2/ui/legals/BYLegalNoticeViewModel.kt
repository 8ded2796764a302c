package com.meltavex.meltavex2.ui.legals

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.ui.BYBusinessTermsActivity
import com.meltavex.meltavex2.ui.BYDataSecurityActivity
import com.meltavex.meltavex2.ui.BYWithDrawalActivity

/**
 * The legal documents listed on the legal notice screen; each entry opens the screen that shows
 * its text.
 */
class BYLegalNoticeViewModel(application: Application) : AndroidViewModel(application) {

    data class Item(val title: String, val activity: Class<out Activity>)

    val items: List<Item> = listOf(
        Item(application.getString(R.string.legal_notice_business_terms), BYBusinessTermsActivity::class.java),
        Item(application.getString(R.string.legal_notice_data_security), BYDataSecurityActivity::class.java),
        Item(application.getString(R.string.legal_notice_withdrawal), BYWithDrawalActivity::class.java)
    )
}
