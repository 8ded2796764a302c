/*
 * Refreshes the stored user's authorities from the backend as periodic WorkManager work.
 * enqueuePeriodicRoleCheckRequest registers one unique daily job that needs a network connection,
 * and the caller's policy decides what happens to an already queued job of the same name. doWork
 * loads the stored user, optionally validates user and courses, then asks the user cloud service
 * to load the user with this worker as the receiver. didReceiveEntity replaces all stored
 * authorities with the received ones, and the other receiver callbacks do nothing.
 */
package com.meltavex.meltavex2.authorization;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.cloud.BYEntityReceiver;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYUserAndCoursesValidationService;
import com.meltavex.meltavex2.cloud.BYUserCloudService;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYAuthority;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.dao.BYUserDAO;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Reloads the user roles from the backend once a day
 */
public class RoleCheckWorker extends Worker implements BYEntityReceiver<BYUser> {

    public static final String WORKE_NAME_ROLE_CHECK = "Role_Check";

    private BYUserDAO userDao;
    private Context mContext;

    public RoleCheckWorker(Context context, WorkerParameters params) {
        super(context, params);
        mContext = context;
        userDao = MeltaVex2.dataManager().getUserDAO();
    }

    /**
     * The policy applies to existing work with the same unique name; for example, KEEP leaves a
     * queued schedule in place, while REPLACE swaps in this new request.
     */
    public static void enqueuePeriodicRoleCheckRequest(Context context, ExistingPeriodicWorkPolicy
            existingPeriodicWorkPolicy) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // The interval is one day, and each run also waits until a network connection is
        // available, so runs can come later than one day apart.
        PeriodicWorkRequest.Builder uploadBuilder = new PeriodicWorkRequest.Builder(RoleCheckWorker.class, 1, TimeUnit
                .DAYS)
                .setConstraints(constraints)
                .addTag(WORKE_NAME_ROLE_CHECK);

        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORKE_NAME_ROLE_CHECK,
                existingPeriodicWorkPolicy, uploadBuilder.build());
    }

    @Override
    public Result doWork() {
        BYRESTConnector cloudConnector = BYRESTConnector.getInstance(mContext);

        BYUser user = userDao.loadUser();
        if (user == null) {
            // don't do this work if we are not logged in
            return Result.failure();
        }

        // The connector is given the loaded user before either service makes a request.
        cloudConnector.setDefaultUser(user);
        BYUserCloudService userCloudService = new BYUserCloudService(cloudConnector);

        // The counter is only raised in the catch block, so the run succeeds exactly when neither
        // validation nor loading throws.
        byte successCounter = 0;
        try {
            // Validation runs only when the build flag is enabled, and an exception from it skips
            // loadUser for this run.
            if(BuildConfig.ENABLE_USER_AND_COURSES_VALIDATION) {
                new BYUserAndCoursesValidationService(mContext).validateUser();
            }

            userCloudService.loadUser(this);
        }
        catch (Exception e) {
            successCounter++;
            e.printStackTrace();
            BYLogger.log(getClass().getName(), BYLogSettings.Module.WORKER, BYLogSettings.Level.e,
                    ExceptionUtils.getStackTrace(e));
        }

        if (successCounter == 0) {
            return Result.success();
        }
        else {
            return Result.failure();
        }
    }

    @Override
    public void didProcessEntity() {

    }

    @Override
    public void didReceiveBytes(int totalBytesReceived, int totalBytesExpected) {

    }

    @Override
    public void didReceiveEntity(BYUser entity) throws Exception {
        // All stored authorities are deleted before the received ones are saved, so roles dropped
        // on the server vanish locally. If a save throws partway through, only the authorities
        // saved so far remain.
        userDao.deleteAuthorities();
        for (BYAuthority a : entity.getAuthorities()) {
            userDao.saveAuthority(a);
        }
    }

    @Override
    public void didReceiveEntities(int amountOfAvailableEntities) {

    }

    @Override
    public void didFinishLoading() throws Exception {

    }
}
