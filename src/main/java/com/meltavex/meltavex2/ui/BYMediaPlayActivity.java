/*
 * Plays an encrypted lesson video. onCreate finds the file name from the extras, or looks it up by
 * cloud id, then starts DecryptVideoTask. The task shows a progress dialog and writes a decrypted
 * copy to the cache on a background thread. On the main thread it then plays that copy or reports
 * the video as unavailable. position keeps the playback point across pause and recreation.
 * onDestroy and the task's completion both remove the copy, so it does not outlive the screen.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog;

import java.io.IOException;

/**
 * Plays the video of a video lesson. The stored video is encrypted: it is decrypted into the cache
 * directory, played from there with a VideoView, and the plain copy is removed when the screen
 * closes.
 */
public class BYMediaPlayActivity extends BYAbstractActivity {

    public static final String EXTRA_MEDIA_NAME = "mediaName";
    public static final String EXTRA_CLOUD_ID = "cloudId";
    /**
     * Key of the playback position kept across recreation of the activity.
     */
    private static final String STATE_POSITION = "position";

    private VideoView videoView;
    private DecryptVideoTask decryptVideoTask;
    private String mediaName;
    /**
     * Playback position in milliseconds. It is 0 on a fresh start and is restored from the saved
     * state after recreation.
     */
    private int position;

    /**
     * @param mediaName file name of the lesson's media (BYLesson.getMediaName())
     * @param cloudId   cloud id of the media, used when the lesson names no media file
     */
    public static void startMediaActivity(Context context, String mediaName, Long cloudId) {
        Intent intent = new Intent(context, BYMediaPlayActivity.class);
        intent.putExtra(EXTRA_MEDIA_NAME, mediaName);
        // The cloud id extra is added only when given; findMediaName tests for its presence rather
        // than reading a default.
        if (cloudId != null) {
            intent.putExtra(EXTRA_CLOUD_ID, cloudId.longValue());
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.contentview_media;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(STATE_POSITION);
        }

        videoView = findViewById(R.id.VideoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        mediaName = findMediaName(getIntent());
        // decryptVideoTask stays null on this path, which onDestroy checks before touching the
        // dialog.
        if (mediaName == null) {
            showVideoNotAvailable();
            return;
        }
        decryptVideoTask = new DecryptVideoTask(this);
        decryptVideoTask.execute(mediaName);
    }

    private static String findMediaName(Intent intent) {
        String name = intent.getStringExtra(EXTRA_MEDIA_NAME);
        // The lookup by cloud id runs only when no file name was passed; an unknown cloud id
        // leaves the name null.
        if (name == null && intent.hasExtra(EXTRA_CLOUD_ID)) {
            BYMedia media = MeltaVex2.dataManager().getMediaDAO().loadMediaForCloudId(intent.getLongExtra(EXTRA_CLOUD_ID, 0));
            if (media != null) {
                name = media.getFilename();
            }
        }
        return name;
    }

    private void play(String path) {
        videoView.setVideoPath(path);
        // Resumes at the saved point; a fresh start begins at 0.
        videoView.seekTo(position);
        videoView.start();
    }

    private void showVideoNotAvailable() {
        Toast.makeText(this, R.string.error_video_not_available, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The position is updated only while the video plays; a video already paused keeps the
        // position stored earlier.
        if (videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, position);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-open progress dialog, so it is not left attached to a destroyed
        // activity.
        if (decryptVideoTask != null && decryptVideoTask.progressDialog.isShowing()) {
            decryptVideoTask.progressDialog.dismiss();
        }
        videoView.stopPlayback();
        if (mediaName != null) {
            // Removes the decrypted copy, so the plain video does not stay in the cache.
            BYMediaManager.getInstance().reset(mediaName);
        }
        super.onDestroy();
    }

    private class DecryptVideoTask extends AsyncTask<String, Void, String> {

        private final BYProgressDialog progressDialog;

        DecryptVideoTask(BYMediaPlayActivity context) {
            progressDialog = new BYProgressDialog(context, context.getString(R.string.video_loading), false, 0);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... names) {
            try {
                // Returns the path of the decrypted copy in the cache; an IOException is logged
                // and turns into null.
                return BYMediaManager.getInstance().generateDecryptedMediaToCache(names[0]);
            } catch (IOException e) {
                BYLogger.log(BYMediaPlayActivity.class.getName(), BYLogSettings.Module.UI, BYLogSettings.Level.e,
                        "Decrypting video " + names[0] + " failed: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // If the screen went away while decrypting, the copy made after onDestroy already ran
            // is removed and nothing is played. A configuration change keeps the copy.
            if (isFinishing() || isDestroyed()) {
                if (path != null && !isChangingConfigurations()) {
                    BYMediaManager.getInstance().reset(mediaName);
                }
                return;
            }
            // A failed decryption shows the error toast and closes the screen.
            if (path == null) {
                showVideoNotAvailable();
            } else {
                play(path);
            }
        }
    }
}
