package com.meltavex.meltavex2.features.catalog.framework

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.meltavex.meltavex2.MeltaVex2
import com.meltavex.meltavex2.features.catalog.core.data.media.BYMediaDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/*
 * Small screen helpers of the catalog. Each exists as a plain function and as an extension, the
 * two forms the screens use.
 */

/**
 * Shows [view] in the bottom sheet, fully expanded.
 */
fun configureForCatalog(dialog: BottomSheetDialog, view: View) {
    dialog.setContentView(view)
    dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
}

@JvmName("configureForCatalogOf")
fun BottomSheetDialog.configureForCatalog(view: View) = configureForCatalog(this, view)

/**
 * Empties and folds up the search field.
 */
fun SearchView.close() {
    setQuery("", false)
    clearFocus()
    isIconified = true
}

@JvmName("closeSearchView")
fun close(searchView: SearchView) = searchView.close()

fun dismissKeyboard(activity: Activity) {
    val focused = activity.currentFocus ?: activity.window.decorView
    (activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(focused.windowToken, 0)
}

@JvmName("dismissKeyboardOf")
fun Activity.dismissKeyboard() = dismissKeyboard(this)

/**
 * Hides the up button of the action bar (while the search field is open).
 */
fun deleteBackButtonToActionBar(fragment: Fragment) {
    (fragment.activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
}

@JvmName("deleteBackButtonToActionBarOf")
fun Fragment.deleteBackButtonToActionBar() = deleteBackButtonToActionBar(this)

fun invalidateOptionsMenu(fragment: Fragment) {
    fragment.activity?.invalidateOptionsMenu()
}

@JvmName("invalidateOptionsMenuOf")
fun Fragment.invalidateOptionsMenu() = invalidateOptionsMenu(this)

fun setTitleToActionBar(fragment: Fragment, title: String) {
    (fragment.activity as? AppCompatActivity)?.supportActionBar?.title = title
}

@JvmName("setTitleToActionBarOf")
fun Fragment.setTitleToActionBar(title: String) = setTitleToActionBar(this, title)

/**
 * Opens an attachment lesson's file (kept unencrypted in the app's file system directory) in an
 * app that can show it. Nothing happens without media.
 */
fun startAttachment(fragment: Fragment, media: BYMediaDataModel?) {
    media ?: return
    val context = fragment.requireContext()
    val file = File(MeltaVex2.fileSystemDirectory, media.filename)
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
    val type = context.contentResolver.getType(uri)
    fragment.startActivity(
        Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    )
}

@JvmName("startAttachmentOf")
fun Fragment.startAttachment(media: BYMediaDataModel?) = startAttachment(this, media)

/**
 * Runs [doInBackground] on the IO dispatcher between [onPreExecute] and [onPostExecute], both on
 * the caller's dispatcher (the main thread for a lifecycle scope).
 */
fun <R> CoroutineScope.executeAsyncTask(
    onPreExecute: () -> Unit = {},
    doInBackground: () -> R,
    onPostExecute: (R) -> Unit
) = launch {
    onPreExecute()
    val result = withContext(Dispatchers.IO) { doInBackground() }
    onPostExecute(result)
}
