/*
 * Shows a legal-consent dialog that cannot be cancelled, with two checkboxes for the business
 * terms and data security and three buttons that open screens with the texts. The OK button is
 * rewired once the dialog is shown, so pressing it without both boxes ticked leaves the dialog
 * open and shows a note. With both ticked, the dialog closes and a background task sends a PUT
 * "LegalConfirmation" request and stores the returned legal version on the local user. It then
 * starts a second task that moves on to the home screen and requests a sync. The activity field is
 * set only through newInstance, and onCreateDialog and both tasks read it.
 */
package com.meltavex.meltavex2.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.ui.BYBusinessTermsActivity;
import com.meltavex.meltavex2.ui.BYDataSecurityActivity;
import com.meltavex.meltavex2.ui.BYLoginActivity;
import com.meltavex.meltavex2.ui.BYWithDrawalActivity;
import com.concurrent.async.tasks.TaskFactory;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.concurrent.Callable;

public class BYAcceptLegalsDialog extends BYRetainableDialogFragment {

    /**
     * Runs on its own task, started by callablePositive only after the accepted version has been
     * saved.
     */
    private final Callable<?> onFinished;
    private final Callable<?> callablePositive;

    private AppCompatActivity activity;
    private CheckBox acceptAGB;
    private CheckBox acceptDataSecurity;

    public BYAcceptLegalsDialog() {

        onFinished = new Callable<Void>() {

            @Override
            public Void call() {

                // Only a login-activity host moves on to the home screen; any other host stays
                // where it is.
                if (activity instanceof BYLoginActivity) {
                    ((BYLoginActivity) activity).startHomeActivity();
                }
                BYSynchronizerService.sendCommand(activity, BYSynchronizerService.CMD_SYNC, false);
                return null;
            }

        };

        callablePositive = new Callable<Void>() {

            @Override
            @SuppressWarnings({"unchecked", "WeakerAccess"})
            public Void call() throws Exception {

                // The boxes are read again on the background task, so if either is unchecked by
                // now, nothing is sent and onFinished is not started.
                boolean agbAccepted = acceptAGB.isChecked();
                if (acceptDataSecurity.isChecked() && agbAccepted) {
                    BYUser localUser = MeltaVex2.dataManager().getUserDAO().loadUser();
                    BYRESTConnector restConnector = BYRESTConnector.getInstance(activity);
                    restConnector.setDefaultUser(localUser);
                    // A PUT with an empty body to the "LegalConfirmation" user resource; the
                    // response is parsed as a JsonObject.
                    JsonObject legals = restConnector.requestResourceFromUserService(new TypeToken<JsonObject>() {
                    }.getType(), "LegalConfirmation", "", false, "PUT", true);
                    // The response must carry an integer "current_legal_version", which is written
                    // to the user before updateUser persists it.
                    localUser.setAcceptedLegalVersion(legals.get("current_legal_version").getAsInt());
                    MeltaVex2.dataManager().getUserDAO().updateUser(localUser);
                    TaskFactory.startNew(onFinished);
                }
                return null;
            }

        };

    }

    /**
     * Chains to this() so both callables exist before the activity is stored. It also turns off
     * cancelling, so back or an outside tap cannot skip the consent.
     */
    private BYAcceptLegalsDialog(AppCompatActivity activity) {
        this();
        this.activity = activity;
        setCancelable(false);
    }

    public static BYAcceptLegalsDialog newInstance(AppCompatActivity activity) {
        return new BYAcceptLegalsDialog(activity);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null root because the AlertDialog provides the container through
        // setView.
        LayoutInflater mInflater = activity.getLayoutInflater();
        View contentView = mInflater.inflate(R.layout.contentview_legal, null);
        // These fields are read later by handleButton and callablePositive, so this method must
        // run before OK can be pressed.
        acceptAGB = contentView.findViewById(R.id.acceptAGBCheckBox);
        acceptDataSecurity = contentView.findViewById(R.id.acceptDataSecurityCheckBox);
        Button receiveNewsletter = contentView.findViewById(R.id.receiveNewsletter);
        CheckBox receiveNewsletterCheckBox = contentView.findViewById(R.id.receiveNewsletterCheckBox);
        // The shared layout also holds newsletter controls, which this dialog hides.
        receiveNewsletter.setVisibility(View.GONE);
        receiveNewsletterCheckBox.setVisibility(View.GONE);
        // This local Button shadows the checkbox field of the same name; it only opens the
        // business-terms screen and does not tick anything.
        Button acceptAGB = contentView.findViewById(R.id.acceptAGB);
        acceptAGB.setOnClickListener(view -> {
                Intent bizTermsIntent = new Intent(activity, BYBusinessTermsActivity.class);
                activity.startActivity(bizTermsIntent);
        });
        Button acceptDataSecurity = contentView.findViewById(R.id.acceptDataSecurity);
        acceptDataSecurity.setOnClickListener(view -> {
                Intent datasecurityIntent = new Intent(activity, BYDataSecurityActivity.class);
                activity.startActivity(datasecurityIntent);
        });
        Button acceptWithdrawal = contentView.findViewById(R.id.acceptWithDrawal);
        acceptWithdrawal.setOnClickListener(view -> {
                Intent withdrawalIntent = new Intent(activity, BYWithDrawalActivity.class);
                activity.startActivity(withdrawalIntent);
        });

        // The positive button gets a null listener here because a builder listener would close the
        // dialog on every click; the real listener is attached in the show listener.
        final AlertDialog alertDialog = new AlertDialog.Builder(this.activity)
                .setTitle(R.string.legals)
                .setPositiveButton(android.R.string.ok, null)
                .setView(contentView)
                .create();
        alertDialog.setOnShowListener(dialog -> {
            // getButton only returns the button after the dialog is shown, which is why this runs
            // in onShowListener.
            Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> handleButton(alertDialog));
        });
        return alertDialog;
    }

    /**
     * A note is shown only for the first missing box, terms before data security; for example,
     * with only data security ticked the terms note appears. In both note cases the dialog stays
     * open.
     */
    private void handleButton(Dialog dialog) {
        if (acceptAGB.isChecked() && acceptDataSecurity.isChecked()) {
            dialog.dismiss();
            TaskFactory.startNew(callablePositive);
        } else if (!acceptAGB.isChecked()) {
            showGtcNotAcceptedDialog();
        } else if (!acceptDataSecurity.isChecked()) {
            showDataSecurityNotAcceptedDialog();
        }
    }

    /**
     * The notes stack on top of the still-open legal dialog; their OK button only closes the note.
     */
    private void showGtcNotAcceptedDialog() {
        new AlertDialog.Builder(this.activity)
                .setTitle(R.string.note)
                .setMessage(R.string.register_agb_not_accepted)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void showDataSecurityNotAcceptedDialog() {
        new AlertDialog.Builder(this.activity)
                .setTitle(R.string.note)
                .setMessage(R.string.register_datasecurity_not_accepted)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

}
