package com.meltavex.meltavex2.cloud;

import android.content.Context;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYAuthority;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.dao.BYUserDAO;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Account calls of the user service that are not registration: log in, password recovery and the
 * daily activity signal. Requests run on the calling thread.
 *
 * <ul>
 * <li>log in: GET User/UserID?username=&lt;name&gt; with the credentials, answers {"userID":"&lt;id&gt;"}</li>
 * <li>password recovery: POST User/PasswordRecovery with {"username":"&lt;e-mail&gt;"}</li>
 * <li>activity signal: PUT User/&lt;id&gt;/ActivitySignal</li>
 * </ul>
 */
public class BYLoginService {

    private static final Type JSON_OBJECT = new TypeToken<JsonObject>() {
    }.getType();

    private final BYRESTConnector connector;
    private final Context context;

    public BYLoginService(BYRESTConnector connector, Context context) {
        this.connector = connector;
        this.context = context;
    }

    /**
     * Checks the credentials with the server, stores the user (with its cloud id) as the local
     * user and reloads its rights. Wrong credentials throw BYUnauthorizedException; the local user
     * is then left as it was.
     */
    public BYUser login(String username, String password) throws Exception {
        connector.setCredentials(username, password);
        JsonObject answer = connector.requestResourceFromUserService(JSON_OBJECT,
                "UserID?username=" + URLEncoder.encode(username, "UTF-8"), null, false, false);
        String cloudId = answer.get("userID").getAsString();

        BYUserDAO userDAO = MeltaVex2.dataManager().getUserDAO();
        BYUser user = userDAO.loadUser();
        boolean isNew = user == null;
        if (isNew) {
            user = new BYUser();
        }
        user.setUsername(username);
        user.setPassword(password);
        user.setCloudId(cloudId);
        user.setAnonymous(new SharedPreferencesUtil(context).isAnonymousLogin());
        if (isNew) {
            userDAO.saveUser(user);
        } else {
            userDAO.updateUser(user);
        }
        connector.setDefaultUser(user);
        loadRights();
        return user;
    }

    /**
     * Replaces the stored authorities and features with the server's, for the connector's user.
     */
    public void loadRights() throws Exception {
        final BYUserDAO userDAO = MeltaVex2.dataManager().getUserDAO();
        new BYUserCloudService(connector).loadUser(new BYEntityReceiverAdapter<BYUser>() {
            @Override
            public void didReceiveEntity(BYUser entity) throws Exception {
                userDAO.deleteAuthorities();
                if (entity.getAuthorities() != null) {
                    for (BYAuthority authority : entity.getAuthorities()) {
                        userDAO.saveAuthority(authority);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to send the account's owner a mail to reset the password. Any failure
     * (unknown server, no connection) is thrown.
     */
    public void passwordRecovery(String email) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("username", email);
        connector.requestResourceFromUserService(JSON_OBJECT, "PasswordRecovery", body.toString(), false, BYRESTConnector.POST, false);
    }

    /**
     * Tells the server the user was active today. Failures are only logged.
     */
    public void sendActivitySignal(BYUser user) {
        try {
            connector.setDefaultUser(user);
            connector.updateResource("ActivitySignal", "", (HttpURLConnection connection) -> null, false, BYRESTConnector.PUT);
        } catch (Exception e) {
            BYLogger.log(getClass().getName(), BYLogSettings.Module.CLOUD, BYLogSettings.Level.w,
                    "Activity signal not sent: " + ExceptionUtils.getStackTrace(e));
        }
    }
}
