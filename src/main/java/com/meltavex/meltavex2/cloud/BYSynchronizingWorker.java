package com.meltavex.meltavex2.cloud;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

/**
 * Background sync after a local change: the work runs once the device is online and hands the
 * sync command (1) on to the synchronizer service.
 */
public class BYSynchronizingWorker extends Worker {

    private static final String UNIQUE_WORK_NAME = "Delayed_Sync";
    private static final long DELAY_SECONDS = 30;

    public BYSynchronizingWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        BYSynchronizerService.sendCommand(context, BYSynchronizerService.CMD_SYNC, true);
        return Result.success();
    }

    public static final class Scheduler {

        private Scheduler() {
        }

        /**
         * Replaces a pending request, so a burst of changes syncs once.
         */
        public static void enqueueDelayedOneTimeSyncRequest(Context context) {
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(BYSynchronizingWorker.class)
                    .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                    .setInitialDelay(DELAY_SECONDS, TimeUnit.SECONDS)
                    .build();
            WorkManager.getInstance(context).enqueueUniqueWork(UNIQUE_WORK_NAME, ExistingWorkPolicy.REPLACE, request);
        }
    }
}
