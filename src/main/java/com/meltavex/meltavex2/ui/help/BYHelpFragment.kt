/*
 * Shows the help entries in a RecyclerView and forwards taps and long presses to BYHelpViewModel.
 * The fragment observes two LiveData streams from the view model. One-shot interactions are
 * dispatched to a browser, the local documentation activity, an email chooser, the tutorial
 * activity or a confirmation dialog for the database upload. The upload state drives a progress
 * dialog and a result alert. After handling any non-null value, the fragment calls back into the
 * view model so the value is marked as consumed.
 */
package com.meltavex.meltavex2.ui.help

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.meltavex.meltavex2.R
import com.meltavex.meltavex2.databinding.FragmentHelpListBinding
import com.meltavex.meltavex2.ui.BYHomePieChartActivity
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog
import com.meltavex.meltavex2.ui.util.BYBugReportUtil

class BYHelpFragment : Fragment() {
    /**
     * Set in onCreateView and never cleared; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _binding: FragmentHelpListBinding
    /**
     * Created on first access, in setupRecyclerView; requireNotNull throws
     * IllegalArgumentException if the fragment has no activity at that moment.
     */
    private val viewModel by lazy {
        val activity = requireNotNull(this.activity) { "Required value was null." }
        ViewModelProvider(
            this, BYHelpViewModelFactory(activity.application))
        .get(BYHelpViewModel::class.java) }
    /**
     * Lazy, so the RUNNING, FAILURE and SUCCESS branches all show or dismiss the same dialog
     * instance.
     */
    private val progressDialog by lazy { BYProgressDialog(context, getString(R.string.send_progress_dialog), false, 0) }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentHelpListBinding.inflate(inflater)
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }

    private fun setupRecyclerView() {
        with(_binding.helpRecycler) {
            layoutManager = LinearLayoutManager(context).apply {
                // Inside apply, addItemDecoration resolves to the surrounding RecyclerView, while
                // the orientation comes from the new layout manager.
                addItemDecoration(DividerItemDecoration(context, this.orientation))
            }
            adapter = ByHelpRecyclerViewAdapter(
                viewModel.items,
                BYHelpClickListener { item -> viewModel.onSelected(item) },
                BYHelpLongClickListener { item -> viewModel.onLongPress(item) }
            )
        }
    }

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner, so the observer stops when the fragment's view is destroyed;
        // null values are skipped.
        viewModel.selectedInteraction.observe(viewLifecycleOwner) { interaction ->
            interaction?.let {
                when (it) {
                    is BYHelpViewModel.Interaction.OpenLink -> openBrowser(it.link)
                    is BYHelpViewModel.Interaction.OpenLocalDocumentation -> openLocalDocumentation()
                    is BYHelpViewModel.Interaction.SendBugReport -> sendBugReport(it.userName, it.subject)
                    is BYHelpViewModel.Interaction.StartTutorial -> startTutorial()
                    is BYHelpViewModel.Interaction.SendDatabase -> sendDatabase()
                    is BYHelpViewModel.Interaction.DoNothing -> {}
                }
                // Reported after every non-null interaction, DoNothing included.
                viewModel.handleInteractionCompleted()
            }
        }

        viewModel.databaseUploadState.observe(viewLifecycleOwner) { state ->
            state?.let {
                when (it) {
                    BYHelpViewModel.DatabaseUploadStatus.RUNNING -> progressDialog.show()
                    // The progress dialog is dismissed first and then replaced by the error alert.
                    BYHelpViewModel.DatabaseUploadStatus.FAILURE ->
                        progressDialog.dismiss().also {
                            AlertDialog.Builder(requireActivity())
                                .setTitle(R.string.error)
                                .setMessage(R.string.cloud_connection_failed)
                                .setPositiveButton(android.R.string.ok, null)
                                .show()
                        }
                    BYHelpViewModel.DatabaseUploadStatus.SUCCESS ->
                        progressDialog.dismiss().also {
                            AlertDialog.Builder(requireActivity())
                                .setTitle(R.string.note)
                                .setMessage(R.string.send_database_successful)
                                .setPositiveButton(android.R.string.ok, null)
                                .show()
                        }
                }
                // Acknowledged after every non-null state, RUNNING included, once the dialog has
                // been updated.
                viewModel.onHandleDatabaseUpdateState()
            }
        }
    }

    private fun openBrowser(link: String) =
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    /**
     * The slide transition is applied after the activity starts and is skipped when the fragment
     * has no activity.
     */
    private fun openLocalDocumentation() =
        startActivity(Intent(activity, BYLocalHelpDocumentActivity::class.java)).also {
            activity?.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out)
        }

    private fun sendBugReport(username: String, subject: String) {
        val emailIntent = BYBugReportUtil.createEmailIntent(requireContext(), username, subject)
        try {
            // A chooser wraps the email intent; if no app can handle it, the catch shows a short
            // toast instead of letting the exception escape.
            startActivity( Intent.createChooser(emailIntent,
                resources.getString(R.string.sendEmail))
            )
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                context,
                getString(R.string.toast_no_email_clients_installed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun sendDatabase() {
        // The upload starts only on the positive button, and only if the fragment still has a
        // context at that moment.
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.attention)
            .setMessage(R.string.send_database)
            .setNegativeButton(android.R.string.no, null)
            .setPositiveButton(android.R.string.yes) { _, _ -> context?.let { viewModel.handleDBUpload(it) } }
            .show()
    }

    /**
     * Starts the tutorial activity with request code 1.
     */
    private fun startTutorial() =
        startActivityForResult(Intent(activity, BYHomePieChartActivity::class.java), 1)

    companion object {
        // Delegates to the view model's companion so callers can ask about content without
        // creating a fragment.
        fun hasContent(context: Context) = BYHelpViewModel.hasContent(context)
    }
}
