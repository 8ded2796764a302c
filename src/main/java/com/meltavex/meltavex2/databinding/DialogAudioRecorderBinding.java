/*
 * Binds the audio recorder dialog layout: inflate builds the tree from
 * R.layout.dialog_audio_recorder, and bind finds a SeekBar, a TextView and five ImageButtons by id
 * under the RelativeLayout root. Only when all seven exist does it construct the binding, whose
 * public final fields give callers direct access to each view; otherwise it throws naming the
 * first absent one.
 */
package com.meltavex.meltavex2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meltavex.meltavex2.R;

public final class DialogAudioRecorderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SeekBar audioSeekbar;

  @NonNull
  public final ImageButton deleteRecording;

  @NonNull
  public final ImageButton playRecordedAudioButton;

  @NonNull
  public final TextView recordCountdown;

  @NonNull
  public final ImageButton recordingButton;

  @NonNull
  public final ImageButton skipSecBack;

  @NonNull
  public final ImageButton skipSecForward;

  /**
   * Reached only from bind, after every argument has passed a null check; it copies references and
   * does nothing else.
   */
  private DialogAudioRecorderBinding(@NonNull RelativeLayout rootView,
      @NonNull SeekBar audioSeekbar, @NonNull ImageButton deleteRecording,
      @NonNull ImageButton playRecordedAudioButton, @NonNull TextView recordCountdown,
      @NonNull ImageButton recordingButton, @NonNull ImageButton skipSecBack,
      @NonNull ImageButton skipSecForward) {
    this.rootView = rootView;
    this.audioSeekbar = audioSeekbar;
    this.deleteRecording = deleteRecording;
    this.playRecordedAudioButton = playRecordedAudioButton;
    this.recordCountdown = recordCountdown;
    this.recordingButton = recordingButton;
    this.skipSecBack = skipSecBack;
    this.skipSecForward = skipSecForward;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAudioRecorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAudioRecorderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the parent only shapes layout params, and addView below attaches
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_audio_recorder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAudioRecorderBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be named in the exception.
    int id;
    // A break from any of the seven checks skips the return and lands on the throw after the
    // block.
    missingId: {
      id = R.id.audio_seekbar;
      // Each lookup's declared type must match the layout: a view with this id that is not a
      // SeekBar throws ClassCastException here.
      SeekBar audioSeekbar = rootView.findViewById(id);
      if (audioSeekbar == null) {
        break missingId;
      }

      id = R.id.delete_recording;
      ImageButton deleteRecording = rootView.findViewById(id);
      if (deleteRecording == null) {
        break missingId;
      }

      id = R.id.play_recorded_audio_button;
      ImageButton playRecordedAudioButton = rootView.findViewById(id);
      if (playRecordedAudioButton == null) {
        break missingId;
      }

      id = R.id.record_countdown;
      TextView recordCountdown = rootView.findViewById(id);
      if (recordCountdown == null) {
        break missingId;
      }

      id = R.id.recording_button;
      ImageButton recordingButton = rootView.findViewById(id);
      if (recordingButton == null) {
        break missingId;
      }

      id = R.id.skip_sec_back;
      ImageButton skipSecBack = rootView.findViewById(id);
      if (skipSecBack == null) {
        break missingId;
      }

      id = R.id.skip_sec_forward;
      ImageButton skipSecForward = rootView.findViewById(id);
      if (skipSecForward == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout with a different outermost view type fails
      // here after all seven lookups succeeded.
      return new DialogAudioRecorderBinding((RelativeLayout) rootView, audioSeekbar, deleteRecording,
          playRecordedAudioButton, recordCountdown, recordingButton, skipSecBack, skipSecForward);
    }
    // Example: if only skip_sec_forward is absent, the six lookups before it succeed, id holds
    // R.id.skip_sec_forward, and the message ends with its entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
