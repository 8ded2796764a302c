/*
 * Registers user accounts with the cloud server, either with entered credentials or with a
 * generated anonymous identity, and renames an anonymous account to real credentials. The entry
 * points build a request body and start the work on a background task. That work goes through
 * updateResource, which runs a server availability check, posts through the REST connector, and
 * maps thrown exceptions to a RegistrationResult passed to the caller's handler. Credentials are
 * kept in static fields shared by all instances. getUsername and getPassword hand them out once,
 * and updateAfterSuccessfullyregistered reads the values stored by renameUserAccount.
 */
package com.meltavex.meltavex2.cloud;

import android.content.Context;
import android.util.Log;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.authorization.PreCallServiceCheck;
import com.meltavex.meltavex2.cloud.sync.BYUploadHandler;
import com.meltavex.meltavex2.cloud.util.BYGsonParser;
import com.meltavex.meltavex2.exceptions.BYAccountExistsException;
import com.meltavex.meltavex2.exceptions.BYCodeAlreadyUsedException;
import com.meltavex.meltavex2.exceptions.BYDbVersionIncompatibleException;
import com.meltavex.meltavex2.exceptions.BYDefaultMaskedException;
import com.meltavex.meltavex2.exceptions.BYRegisterBundleException;
import com.meltavex.meltavex2.exceptions.BYServerUserMessageException;
import com.meltavex.meltavex2.exceptions.BYUnauthorizedException;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.concurrent.async.tasks.TaskFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.HttpException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class BYRegistrationService implements BYUploadHandler<String>
{

    public static final String TAG = BYRegistrationService.class.getSimpleName();

    private Context context;
    /**
     * These are static, so values written through any instance are visible to all.
     * registerAsynchronous sets username and password, and renameUserAccount sets the new pair.
     */
    private static String password, username, newUsername, newPassword;
    public static String registerStringType;
    public static String APPSTORE_LINK;

    static {
        // Chosen once at class load from the build flag. registerStringType is later prefixed to
        // the package name to form the registered build number sent by register.
        if (BuildConfig.AMAZON_STORE) {
            registerStringType = "Amazon Android";
            APPSTORE_LINK = "http://www.amazon.de/gp/mas/dl/android?p="+ MeltaVex2.packageName;
        } else {
            registerStringType = "Google Android";
            APPSTORE_LINK = "market://details?id=" + MeltaVex2.packageName;
        }
    }

    public BYRegistrationService(Context context)
    {
        this.context = context;
    }

    /**
     * Returns at once; the registration runs on a task started by TaskFactory and reports through
     * the delegate. The anonymous flag is written to shared preferences before the task starts.
     * receiveNewsletter is only forwarded on the regular path, so anonymous accounts register with
     * newsletter false.
     */
    public void registerAsynchronous(final BYRegistrationHandler delegator,final String username,final String password,boolean anonymous, final boolean receiveNewsletter)
    {
        SharedPreferencesUtil spu = new SharedPreferencesUtil(context);

        if (anonymous)
        {
            Log.d(TAG,"Register anonymously");
            // 32 hex digits from a dash-free random UUID plus the fixed domain suffix, 46
            // characters in all.
            final String rndmUsername = String.format("%s@users.example",UUID.randomUUID().toString().replaceAll("-",""));
            final String rndmPassword = UUID.randomUUID().toString();

            this.username = rndmUsername;
            this.password = rndmPassword;

            spu.setAnonymousLogin(true);

            // Only logs a warning; registration goes ahead whatever the length.
            if(rndmUsername.length()>50)
            {
                Log.w(TAG,"Length of random generated user-eMail > 50. Probably the server can not handle this.");
            }

            TaskFactory.startNew(new Callable<Void>()
            {
                @Override
                public Void call()
                {
                    // Calls the three-argument overload, which sends newsletter as false.
                    return register(delegator,rndmUsername,rndmPassword);
                }
            });
        }
        else
        {
            Log.d(TAG,"Register regularly");
            spu.setAnonymousLogin(false);
            this.username = username;
            this.password = password;

            TaskFactory.startNew(new Callable<Void>()
            {
                @Override
                public Void call()
                {
                    return register(delegator,username,password,receiveNewsletter);
                }
            });
        }
    }

    public enum RegistrationResult
    {
        RENAMINGSUCCESS,
        REGISTERSUCCESS,
        REGISTERACCOUNTEXISTS,
        EXCEPTION,
        NOINTERNETCONECTION,
        WRONGDBVERSION,
        MAINTANANCEMODE,
        UNAUTHORIZED,
        SERVER_USER_MESSAGE,
        SERVER_UNREACHABLE,
        DEFAULT_MASKED_ERROR,
        CODE_ALREADY_USED
    }

    /**
     * Runs the rename on a background task and returns null at once. The newsletter choice is
     * saved only to the local settings; the posted body carries just username and password.
     */
    public Void renameUserAccount(final BYRegistrationHandler delegate, String newUserName, String newPassword, boolean receiveNewsletter)
    {
        // RENAMINGSUCCESS makes updateResource refresh the connector's default user from the local
        // store before posting. It is also the value reported if no exception occurs.
        final RegistrationResult returnValue = RegistrationResult.RENAMINGSUCCESS;
        // Kept for updateAfterSuccessfullyregistered, which must run after this call to see the
        // new credentials.
        newUsername = newUserName;
        this.newPassword = newPassword;

        final Map<String, String> userdata = new HashMap<String, String>();
        userdata.put("username", newUserName);
        userdata.put("password", newPassword);
        String newsletterValue;
        if(receiveNewsletter)
        {
            newsletterValue = "true";
        }
        else
        {
            newsletterValue = "false";
        }
        MeltaVex2.dataManager().getSettingsDAO().saveValue(newsletterValue, "newsletter");
        TaskFactory.startNew(new Callable<Void>() {

            @Override
            public Void call() {
                // Posted to the rename resource with the encrypt flag true, unlike plain
                // registration.
                return updateResource(returnValue, delegate, "RenameAnonymousUser", new JSONObject(userdata).toString(), BYRegistrationService.this, true);
            }
        });

        return null;

    }

    /**
     * Runs synchronously on the calling thread; registerAsynchronous calls it from a task.
     */
    public Void register(final BYRegistrationHandler delegate, final String username, final String password, boolean newsletter)
    {
        BYRESTConnector cloudConnector = BYRESTConnector.getInstance(MeltaVex2.applicationContext);
        final RegistrationResult returnValue = RegistrationResult.REGISTERSUCCESS;

        BYUser registerUser = new BYUser();
        registerUser.setUsername(username);
        registerUser.setPassword(password);
        registerUser.setNewsletter(newsletter);
        // The result is the registration type, a space, then the package name.
        registerUser.setRegisteredBuildNumber(registerStringType+ " " + context.getPackageName());
        // Set before the request so the connector holds this user as its default when posting.
        cloudConnector.setDefaultUser(registerUser);

        // The Gson output for the user is wrapped as the value of a user key, giving a body of the
        // form {"user":{...}}.
        String registerRequestBody = "{\"user\":"+ BYGsonParser.getInstance().toJson(registerUser)+"}";
        Log.d(TAG, "Delegate: " + delegate);
        Log.d(TAG, "RegistrationService " + this);
        // Uses an empty resource name and no encryption. This instance is the response handler,
        // and its handleResponse ignores the body.
        return updateResource(returnValue, delegate, "", registerRequestBody, this, false);
    }

    public Void register(final BYRegistrationHandler delegate, final String username, final String password)
    {
        return register(delegate, username, password, false);
    }

    /**
     * returnValue is both the mode selector and the result reported when the post throws nothing;
     * any caught exception replaces it. errorMessage stays null except for server user messages,
     * already-used codes and masked errors, where it carries the message or the reference.
     */
    public Void updateResource(RegistrationResult returnValue, final BYRegistrationHandler delegate,String resourceName,String postData, BYUploadHandler<String> responseHandler, boolean encrypt )
    {
        BYRESTConnector cloudConnector = BYRESTConnector.getInstance(MeltaVex2.applicationContext);

        if (returnValue == RegistrationResult.RENAMINGSUCCESS)
        {
            // change default user-data of updateResource for further requests
            BYUser changedUser = MeltaVex2.dataManager().getUserDAO().loadUser();
            cloudConnector.setDefaultUser(changedUser);
            cloudConnector.setDefaultUserId(changedUser.getCloudId());
        }
        String errorMessage = null;
        try
        {
            // report maintenance mode if the server does not grant requests
            if (!PreCallServiceCheck.getInstance(cloudConnector).serverRequestGranted(MeltaVex2.applicationContext))
            {
                // Returns without posting, and the maintenance result carries no message.
                delegate.handleResponse(RegistrationResult.MAINTANANCEMODE, null);
                return null;
            }
            // In this method, success means only that this call returned without throwing.
            cloudConnector.updateResource(resourceName, postData, responseHandler,encrypt, BYRESTConnector.POST);
        }
        catch (BYAccountExistsException e)
        {
            returnValue = RegistrationResult.REGISTERACCOUNTEXISTS;

        }
        catch (BYDbVersionIncompatibleException e)
        {
            returnValue = RegistrationResult.WRONGDBVERSION;
        }
        catch (HttpException e)
        {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.CLOUD, BYLogSettings.Level.e, "Could not register: "+ExceptionUtils.getStackTrace(e));
            returnValue = RegistrationResult.EXCEPTION;
        }
        catch (SocketException | SocketTimeoutException e)
        {
            // Both socket-level failures are reported as an unreachable server rather than as a
            // general exception.
            returnValue = RegistrationResult.SERVER_UNREACHABLE;
        }
        catch (BYRegisterBundleException e)
        {
            returnValue = RegistrationResult.EXCEPTION;
        }
        catch (BYUnauthorizedException e)
        {
            returnValue = RegistrationResult.UNAUTHORIZED;
        }
        catch (BYServerUserMessageException unatorizedwEx){
            returnValue = RegistrationResult.SERVER_USER_MESSAGE;
            errorMessage = unatorizedwEx.getMessage();
        }
        catch (BYCodeAlreadyUsedException e){
            returnValue = RegistrationResult.CODE_ALREADY_USED;
            errorMessage = e.getMessage();
        }
        catch (BYDefaultMaskedException exception){
            returnValue = RegistrationResult.DEFAULT_MASKED_ERROR;
            errorMessage = exception.getReference();
        }
        catch (Exception e)
        {
            BYLogger.log(this.getClass().getName(), BYLogSettings.Module.CLOUD, BYLogSettings.Level.e, "Could not register: " + ExceptionUtils.getStackTrace(e));
            // Falls back to matching text in the message. For example, a message containing
            // 'Unable to resolve host' becomes SERVER_UNREACHABLE, while an exception with a null
            // message becomes EXCEPTION.
            if(e.getMessage()!=null && (e.getMessage().contains("java.net.ConnectException") ||
                    e.getMessage().contains("java.lang.IllegalStateException") || e.getMessage().contains("BYUnauthorizedException")
                    || e.getMessage().contains("Unable to resolve host")))
            {
                returnValue = RegistrationResult.SERVER_UNREACHABLE;
            }
            else
            {
                returnValue = RegistrationResult.EXCEPTION;
            }
        }
        delegate.handleResponse(returnValue, errorMessage);

        return null;
    }

    /**
     * Read-once: returns the stored name and clears it to an empty string, so a second call
     * returns "" and a never-set null value also yields "".
     */
    public static String getUsername()
    {
        String u = username;
        username = "";
        return u != null ? u : "";
    }

    /**
     * Reloads the stored user, marks it non-anonymous and applies the credentials from the last
     * renameUserAccount call; if that never ran, those static fields are null. Update failures are
     * logged, not thrown.
     */
    public void updateAfterSuccessfullyregistered()
    {
        BYUser updateUser = MeltaVex2.dataManager().getUserDAO().loadUser();
        updateUser.setAnonymous(false);
        updateUser.setUsername(newUsername);
        updateUser.setPassword(newPassword);

        try {
            MeltaVex2.dataManager().getUserDAO().updateUser(updateUser);
        } catch (Exception e) {
            Log.w(TAG, "Could not update the users anonymous flag to true");
            e.printStackTrace();
        }

    }

    /**
     * Follows the same read-once rule as getUsername.
     */
    public static String getPassword()
    {
        String pw = password;
        password = "";
        return pw != null ? pw : "";
    }

    /**
     * Returns null without touching the connection; updateResource decides the outcome only from
     * whether the post throws.
     */
    @Override
    public String handleResponse( HttpURLConnection connection ) throws ClientProtocolException, IOException
    {
        return null;
    }
}
