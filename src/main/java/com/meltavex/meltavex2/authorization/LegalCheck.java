/*
 * Fetches legal documents from the user service and checks whether the stored user has confirmed
 * the current legal version. loadLatestLegals runs the download on a TaskFactory task and blocks
 * on it, writing each terms, privacy and withdrawal text to an HTML file named by its map key.
 * checkSucceded pings the server first. When online, it requests the legal data for the user's
 * accepted version, saves the files, stores the returned current version on the user and reports
 * the confirmed flag; when offline, it reports success. Each getInstance call builds a new object
 * that loads the user once in its constructor.
 */
package com.meltavex.meltavex2.authorization;

import android.util.Log;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.util.BYIOUtil;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYLegalData;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.dao.BYUserDAO;
import com.concurrent.async.tasks.Task;
import com.concurrent.async.tasks.TaskFactory;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

public class LegalCheck {

    public static final String TAG = "LegalCheck";

    private static final String MANDANT_ID = "YOUR_MANDANT_ID";

    private enum LegalConfirm {
        CONFIRMED,
        NOT_CONFIRMMED,
        INCOMTABILE_DBVERSION,
        LOGINFAIL,
        SERVER_NOT_AVAILABLE,
        EXCEPTION,
        AUTHOR_NEEDS_SAFE_SYNC,
    }

    private boolean loadSuccess;
    private BYRESTConnector restConnector;
    private BYUserDAO userDAO;
    private BYUser user;

    private LegalCheck() {
        // loadSuccess starts true and is only cleared by a failed download; once cleared, it stays
        // false for the life of this instance.
        loadSuccess = true;
        restConnector = BYRESTConnector.getInstance(MeltaVex2.applicationContext);
        userDAO = MeltaVex2.dataManager().getUserDAO();
        user = userDAO.loadUser();
    }

    public static LegalCheck getInstance(){
        return new LegalCheck();
    }

    /**
     * Loads the latest legal documents (terms and conditions, privacy policy, withdrawal policy)
     * and stores them locally.
     *
     * @return false if loading the legal documents failed
     */
    public boolean loadLatestLegals() {
        Log.d(TAG, "loadLatestLegals");
        Task<Void> task = TaskFactory.startNew(new Callable<Void>() {
            @Override
            public Void call() {

                String legalsUrl = "LegalDocuments";

                // With a non-empty mandant id, the URL gains a mandant query parameter holding
                // that id.
                if (!StringUtils.isEmpty(MANDANT_ID)) {
                    legalsUrl += "?mandant=" + MANDANT_ID;
                }

                Type type = new TypeToken<BYLegalData>() {
                }.getType();

                try {
                    // Any failure here, whether from the request or from saving the files, is
                    // caught, logged and turned into a false result rather than thrown.
                    BYLegalData legalData = (BYLegalData) restConnector.requestResourceFromUserService(type, legalsUrl, null, false, false);

                    saveLegal(legalData);
                } catch (Exception e) {
                    BYLogger.log(getClass().getName(), BYLogSettings.Module.CHECK, BYLogSettings.Level.e, "could not get legals failed: " + ExceptionUtils.getStackTrace(e));
                    loadSuccess = false;
                }

                return null;
            }
        });
        try {
            // get blocks the calling thread until the task finishes, so loadSuccess is read after
            // the callable has set it. An exception from waiting is only logged and leaves
            // loadSuccess as it was.
            task.get();
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.CHECK, BYLogSettings.Level.e, "loadLatestLegals failed: " + ExceptionUtils.getStackTrace(e));
        }

        return loadSuccess;
    }


    public boolean checkSucceded() throws Exception {
        Log.d(TAG, "checkSucceded");
        restConnector.setDefaultUser(user);

        // without a user the check cannot succeed
        if (user == null) {
            return false;
        }

        // Unlike loadLatestLegals, exceptions from the request or from saving propagate to the
        // caller instead of becoming false.
        boolean legalAvailable = isLegalCheckConfirmed();

        if (legalAvailable) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.CHECK, BYLogSettings.Level.i, "LEGALS checkSucceded");
            return true;
        } else {

            return false;

        }
    }

    private boolean isLegalCheckConfirmed() throws Exception {
        Log.d(TAG, "isLegalCheckConfirmed");
        // When the ping fails, the check passes, so a user without a connection is not held back
        // by it.
        if (isOnline()) {
            String url = "Legal?legalVersion=%1";
            // The %1 placeholder is replaced with the accepted version; for example, version 3
            // gives Legal?legalVersion=3.
            url = url.replace("%1", String.valueOf(user.getAcceptedLegalVersion()));

            Type type = new TypeToken<BYLegalData>() {
            }.getType();

            BYLegalData legalData;

            Log.d(getClass().getSimpleName(), "Check agb online");
            legalData = (BYLegalData) restConnector.requestResourceFromUserService(type, url, null, false, true);
            Log.d(getClass().getSimpleName(), "Check agb online complete");

            saveLegal(legalData);
            // The user's accepted version is overwritten with the server's current version and
            // persisted before the confirmed flag is returned, whether that flag is true or false.
            user.setAcceptedLegalVersion(legalData.getCurrentLegalVersion());
            userDAO.updateUser(user);

            return legalData.isConfirmed();
        } else {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.CHECK, BYLogSettings.Level.w, "no internet connection available");
            return true;
        }
    }

    private void saveLegal(BYLegalData legalData) throws IOException {
        Log.d(TAG, "saveLegal");
        BYIOUtil ioUtil = BYIOUtil.getInstance();

        // Nothing is written when the privacy policy map is null. Each entry otherwise becomes a
        // file of prefix, key and .html; for example, key de in the terms map writes
        // businessterms_de.html.
        if (legalData.getPrivacyPolicy() != null) {
            for (Map.Entry<String, String> map : legalData.getTermsAndConditions().entrySet()) {
                ioUtil.saveContentToMeltavexFileSystemDirectory("businessterms_" + map.getKey() + ".html", map.getValue());
            }

            for (Map.Entry<String, String> map : legalData.getPrivacyPolicy().entrySet()) {
                ioUtil.saveContentToMeltavexFileSystemDirectory("datasecurity_" + map.getKey() + ".html", map.getValue());
            }

            for (Map.Entry<String, String> map : legalData.getWithdrawalPolicy().entrySet()) {
                ioUtil.saveContentToMeltavexFileSystemDirectory("withdrawal_" + map.getKey() + ".html", map.getValue());
            }
        }
    }

    /**
     * Online here means only that the connector's ping returned true.
     */
    private boolean isOnline() {

        Log.d(getClass().getSimpleName(), "PING!");
        return restConnector.ping();
    }

}
