package com.meltavex.meltavex2.features.catalog.presentation.dialog;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.meltavex.meltavex2.databinding.AlertDialogWithEdittextBinding;

/**
 * A BaseDialog with one text field, used to enter a name (new or renamed category or lesson).
 */
public class EditTextDialog extends BaseDialog {

    private final AlertDialogWithEdittextBinding binding;

    public EditTextDialog(FragmentActivity activity) {
        super(activity);
        binding = AlertDialogWithEdittextBinding.inflate(activity.getLayoutInflater());
        builder.setView(binding.getRoot());
    }

    @Nullable
    public TextInputEditText getEditText() {
        return binding.dialogNameEt;
    }
}
