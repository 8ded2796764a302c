/*
 * Sends the app's REST requests to the server and turns HTTP error replies into typed exceptions.
 * Every request goes through sendWebRequest: getUrlConnection opens the connection with the user's
 * headers and timeouts, and a sender picked by the method string writes the body (gzip, optionally
 * encrypted). checkForErrorMessage then throws for any status of 400 or more before the caller
 * reads the reply. The open connection is kept in one instance field, so closeOutputStream,
 * raiseConnectionTimeout and setAbortConnection act on the request most recently opened, and one
 * connector runs one request at a time. The base URL is static and shared by all instances.
 */
package com.meltavex.meltavex2.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.cloud.handler.BYResponseHandler;
import com.meltavex.meltavex2.cloud.sync.BYUploadHandler;
import com.meltavex.meltavex2.cloud.util.BYGsonParser;
import com.meltavex.meltavex2.cloud.util.BYHeaderUtil;
import com.meltavex.meltavex2.cloud.util.BYIOUtil;
import com.meltavex.meltavex2.cloud.util.BYSSLUtil;
import com.meltavex.meltavex2.crypto.CryptoManager;
import com.meltavex.meltavex2.exceptions.BYAccessDeniedException;
import com.meltavex.meltavex2.exceptions.BYAccountExistsException;
import com.meltavex.meltavex2.exceptions.BYAccountNotActivatedException;
import com.meltavex.meltavex2.exceptions.BYAuthorNeedsSafeSyncException;
import com.meltavex.meltavex2.exceptions.BYCloudServiceException;
import com.meltavex.meltavex2.exceptions.BYCodeAlreadyUsedException;
import com.meltavex.meltavex2.exceptions.BYDbVersionIncompatibleException;
import com.meltavex.meltavex2.exceptions.BYDefaultMaskedException;
import com.meltavex.meltavex2.exceptions.BYFilescardExceededException;
import com.meltavex.meltavex2.exceptions.BYGoneException;
import com.meltavex.meltavex2.exceptions.BYInterruptedException;
import com.meltavex.meltavex2.exceptions.BYMaxDevicesCountReachedException;
import com.meltavex.meltavex2.exceptions.BYServerUserMessageException;
import com.meltavex.meltavex2.exceptions.BYUnauthorizedException;
import com.meltavex.meltavex2.exceptions.ByQuotaExceededException;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYServerError;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.http.HttpException;
import org.json.JSONObject;

public class BYRESTConnector {

    public static final String TAG = BYRESTConnector.class.getSimpleName();
    /**
     * Milliseconds; setTimeout applies it to both connect and read, while TIMEOUT_RAISED replaces
     * only the connect timeout.
     */
    public static final int TIMEOUT = 30000;
    public static final int TIMEOUT_RAISED = 50000;
    /**
     * Preference key for a stored base URL, read by the constructor and read directly by the
     * cookie and Firebase token calls.
     */
    public static final String SERVER_URL_KEY = "SERVER_URL";
    public static final String MELTAVEX_REST_PATH = "/Brainyoo2/REST";

    /**
     * Server error message codes, matched exactly with equals against serverError.error.message in
     * checkForErrorMessage.
     */
    public static final String DB_VERSION_INCOMPATIBLE = "DB_VERSION_INCOMPATIBLE";
    public static final String MAX_DEVICES_COUNT_REACHED = "MAX_DEVICES_COUNT_REACHED";
    public static final String ACCOUNT_LOCKED = "ACCOUNT_LOCKED";
    public static final String AUTHOR_NEEDS_SAFE_SYNC = "AUTHOR_NEEDS_SAFE_SYNC";
    public static final String CODE_ALREADY_USED = "CODE_ALREADY_USED";
    public static final String FILE_CARDS_EXCEEDED = "FILECARDS_EXCEEDED";
    public static final String QUOTA_EXCEEDED = "QUOTA_EXCEEDED";
    public static final String DEFAULT_MASKED_ERROR_MESSAGE = "DEFAULT_MASKED_ERROR_MESSAGE";

    /**
     * Name of the cookie that getBySsoCookie picks from the cookie store.
     */
    private static final String BY_SSO_KEY = "BYSSO";
    public static final String IS_SSO_LOGIN = "is_sso_login";

    public static String GET = "GET";
    public static String POST = "POST";
    public static String PUT = "PUT";
    /**
     * Not an HTTP method: sendWebRequest sends it as a PUT whose body is the media file named by
     * postData.
     */
    public static String PUT_MEDIA = "PUT_MEDIA";

    /**
     * Shared by all instances; each constructor resets it to the default and then to the optional
     * stored URL, so a value from setServerBaseURL holds only until the next getInstance call.
     */
    private static String SERVER_BASEURL = "";
    /**
     * Starts empty; its credentials and cloud id feed the headers of every new connection and the
     * /User/ paths.
     */
    private BYUser appUser = new BYUser();
    private HttpURLConnection connection;
    private final Context context;

    private BYRESTConnector(Context context) {
        this.context = context;
        SERVER_BASEURL = "https://cards-server.example/Meltavex2/REST";
        // A stored URL overrides the default only in builds with one of these flags set; without a
        // stored value the default stays.
        if (BuildConfig.ENABLE_SERVER_CONFIG || BuildConfig.ENABLE_SUBSERVER_SSO_LOGIN) {
            SharedPreferences prefs = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
            String serverBaseUrl = prefs.getString(SERVER_URL_KEY, null);
            if (serverBaseUrl != null) {
                SERVER_BASEURL = serverBaseUrl;
            }
        }
        BYSSLUtil.configureSSL();
    }

    /**
     * Does nothing before the first request; afterwards it disconnects the last connection opened,
     * even one that has already finished.
     */
    public void setAbortConnection() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Closes a request stream whose body could not be written, in place of closeOutputStream, and
     * drops its connection. A failure to close is added to the cause.
     */
    public void abortOutputStream(OutputStream oStream, Exception cause) {
        try {
            oStream.close();
        } catch (Exception closeException) {
            cause.addSuppressed(closeException);
        }
        setAbortConnection();
    }

    /**
     * Builds a new connector on each call, so a user or credentials set on one instance do not
     * carry over to the next.
     */
    public static BYRESTConnector getInstance(Context context) {
        return new BYRESTConnector(context);
    }

    public static void setServerBaseURL(String baseURL) {
        SERVER_BASEURL = baseURL;
    }

    public void setDefaultUserId(String id) {
        Log.d(TAG, "setDefaultUserId:\"" + id + "\"");
        this.appUser.setCloudId(id);
    }

    public BYUser getDefaultUser() {
        return appUser;
    }

    public void setDefaultUser(BYUser defaultUser) {
        Log.d(TAG, "setDefaultUser");
        if (defaultUser == null) {
            Log.d(TAG, "Default User was null - not set");
            return;
        }

        // A user with an empty password takes over but keeps the old password. With appUser's
        // password "p" and a new user with "", the new user becomes appUser and its password is
        // set to "p". The password is written into the passed object itself.
        if (defaultUser.getPassword().isEmpty()) {
            String password = appUser.getPassword();
            appUser = defaultUser;
            defaultUser.setPassword(password);
        } else {
            appUser = defaultUser;
        }
    }

    public void setCredentials(String username, String password) {
        appUser.setUsername(username);
        appUser.setPassword(password);
    }

    /**
     * Headers are built afresh from appUser for each connection, so a credential change applies
     * from the next request on.
     */
    private void setHTTPHeaders() {
        Map<String, String> headers = BYHeaderUtil.getDefaultHeaders(context, appUser);

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Passes POST, but a null postData makes sendWebRequest send a GET. The handler sees only
     * replies below 400, since error statuses throw first. Failures are logged with the full trace
     * and rethrown.
     */
    public void requestResourceWithHandler(String relativePath, BYResponseHandler<?> handler, String postData, boolean encryptData) throws Exception {
        String requestString = SERVER_BASEURL + relativePath;

        try {
            connection = sendWebRequest(requestString, postData, encryptData, POST);
            handler.handleResponse(connection);

        } catch (Exception e) {
            e.printStackTrace();
            BYLogger.log("RestClass", BYLogSettings.Module.CLOUD, BYLogSettings.Level.e,
                    "Couldn't request Resource: " + requestString + " due to " + ExceptionUtils.getStackTrace(e));
            throw e;
        }
    }

    public String requestCookie(String username) throws Exception {
        // Installs a process-wide cookie handler that accepts every cookie, so the cookie set by
        // this reply lands in this manager's store.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
        SharedPreferences prefs = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        // Uses the stored URL or the default, not SERVER_BASEURL, so a value from setServerBaseURL
        // is not used here.
        String baseUrl = prefs.getString(SERVER_URL_KEY, "https://cards-server.example/Meltavex2/REST");
        String requestString = baseUrl + "/User/UserID?username=" + URLEncoder.encode(username, "utf-8");
        // A POST with null data goes out as a GET; the username is URL-encoded in the query.
        connection = sendWebRequest(requestString, null, false, POST);
        connection.setConnectTimeout(15000);
        return getBySsoCookie(cookieManager.getCookieStore().getCookies());
    }

    /**
     * Returns "BYSSO=value" for the last matching cookie, or an empty string when none matches.
     */
    private String getBySsoCookie(List<HttpCookie> cookies) {
        String byssoCookie = "";
        for (HttpCookie httpCookie : cookies) {
            if (httpCookie.getName().equals(BY_SSO_KEY)) {
                byssoCookie = httpCookie.getName() + "=" + httpCookie.getValue();
            }
        }

        return byssoCookie;
    }

    /**
     * Posts the token as a gzip body to the stored or default base URL under the user's cloud id;
     * the reply is only checked for an error status.
     */
    public void uploadFirebaseToken(String token) throws Exception {
        String preUrl = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).getString(SERVER_URL_KEY, "https://cards-server.example/Meltavex2/REST");
        String requestString = preUrl + "/User/" + appUser.getCloudId() + "/Firebase/";
        connection = sendWebRequest(requestString, token, false, POST);
        connection.setConnectTimeout(15000);
    }

    /**
     * Sends a GET to the token delete path; an error status throws from checkForErrorMessage.
     */
    public void deleteFirebaseToken() throws Exception {
        String baseUrl = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).getString(SERVER_URL_KEY, "https://cards-server.example/Meltavex2/REST");
        String requestString = baseUrl + "/User/" + appUser.getCloudId() + "/Firebase/delete/";
        connection = sendWebRequest(requestString, null, false, GET);
        connection.setConnectTimeout(15000);
    }

    /**
     * With encryptData, the request body is encrypted and the reply is decrypted before it is
     * read. A null resultType returns the raw text, so T must then be String.
     */
    public <T> T requestResource(String serverPathSuffix, Type resultType, String postData, boolean encryptData) throws Exception {
        String requestString = SERVER_BASEURL + serverPathSuffix;

        try {
            connection = sendWebRequest(requestString, postData, encryptData, POST);

            String result;
            if (encryptData) {
                InputStream decryptedStream = CryptoManager.getInstance().createDecryptInputStream(connection.getInputStream());
                result = BYIOUtil.getInstance().toString(decryptedStream);
            } else {
                result = BYIOUtil.getInstance().toString(connection.getInputStream());
            }

            if (resultType != null) {
                return BYGsonParser.getInstance().getFromJson(result, resultType);
            } else {
                return (T) result;
            }

        } catch (Exception e) {
            e.printStackTrace();
            BYLogger.log("RestClass", BYLogSettings.Module.CLOUD, BYLogSettings.Level.e,
                    "Couldn't request Resource: " + requestString + " due to " + ExceptionUtils.getStackTrace(e));

            // Any failure whose connection reports 400 is rethrown as HttpException("400"). A
            // BYAuthorNeedsSafeSyncException or BYCodeAlreadyUsedException from
            // checkForErrorMessage therefore reaches callers of this method as that plain
            // exception.
            if (connection.getResponseCode() == 400) {
                throw new HttpException("" + 400);
            }
            throw e;
        }
    }

    public boolean ping() {
        return ping(SERVER_BASEURL);
    }

    /**
     * True only when the reply holds is_maintenance as the string "true" or "false".
     * {"is_maintenance":"false"} gives true, while a boolean value fails the String cast. Any
     * exception, an error status included, yields false.
     */
    public boolean ping(String serverUrl) {
        String requestString = serverUrl + "/User/PreCall";
        try {
            connection = sendWebRequest(requestString, null, false, GET);
            String responseAsJsonString = BYIOUtil.getInstance().toString(connection.getInputStream());
            if (responseAsJsonString != null) {

                JSONObject jObj = new JSONObject(responseAsJsonString);
                String maintenanceStatus = (String) jObj.get("is_maintenance");

                return maintenanceStatus.equals("true") || maintenanceStatus.equals("false");
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Picks POST when there is a body and GET when postData is null.
     */
    public <T> T requestResourceFromUserService(Type resultType, String endpoint, String postData, boolean encryptData, boolean useUserIdInUrl) throws Exception {
        if (postData != null) {
            return requestResourceFromUserService(resultType, endpoint, postData, encryptData, POST, useUserIdInUrl);
        } else {
            return requestResourceFromUserService(resultType, endpoint, postData, encryptData, GET, useUserIdInUrl);
        }
    }

    /**
     * Builds base + /User/ + optional cloud id + endpoint; endpoint IAP/android/verify with cloud
     * id 42 gives <base>/User/42/IAP/android/verify. encryptData affects only the request body;
     * the reply is parsed as plain JSON.
     */
    public <T> T requestResourceFromUserService(Type resultType, String endpoint, String postData, boolean encryptData, String requestMethod, boolean useUserIdInUrl) throws Exception {
        String urlWithoutEndpoint = SERVER_BASEURL + "/User/";
        String url = urlWithoutEndpoint;
        if (useUserIdInUrl) {
            if (appUser.getCloudId() == null)
                throw new BYCloudServiceException("The requested resource probably requires the UserCloudId to be set, but was null");
            Log.d(TAG, "Requested resource is using usercloudid");
            url += appUser.getCloudId() + "/";
        }
        url += endpoint;

        try {
            connection = sendWebRequest(url, postData, encryptData, requestMethod);

            BYLogger.log(getClass().getName(), BYLogSettings.Module.CLOUD, BYLogSettings.Level.i, "No ResponseHandler attached");
            String resultJSON = BYIOUtil.getInstance().toString(connection.getInputStream());

            return BYGsonParser.getInstance().getFromJson(resultJSON, resultType);
        } catch (Exception e) {
            e.printStackTrace();
            BYLogger.log("RestClass", BYLogSettings.Module.CLOUD, BYLogSettings.Level.e,
                    "Couldn't request Resource: " + url + " due to " + ExceptionUtils.getStackTrace(e));

            throw e;
        }
    }

    /**
     * Unlike requestResourceFromUserService, a null cloud id is left out of the path rather than
     * rejected. The upload handler sees replies below 400; failures are logged with their message
     * only and rethrown.
     */
    public <T> void updateResource(String relativePath, String postData, BYUploadHandler<T> responseHandler, boolean encryptData, String requestMethod) throws Exception {
        String baseUrl = SERVER_BASEURL + "/User/";

        if (appUser.getCloudId() != null) {
            baseUrl = baseUrl + appUser.getCloudId() + "/";
        }
        String requestString = baseUrl + relativePath;
        try {
            connection = sendWebRequest(requestString, postData, encryptData, requestMethod);
            responseHandler.handleResponse(connection);
        } catch (Exception e) {

            BYLogger.log("RestClass", BYLogSettings.Module.CLOUD, BYLogSettings.Level.e,
                    "Couldn't update Resource: " + requestString + " due to " + e.getMessage());
            throw e;
        }
    }

    protected HttpURLConnection sendWebRequest(String requestString, String postData, boolean encrpytContent, String requestMethod) throws IOException, BYDbVersionIncompatibleException, BYAccountExistsException, HttpException, BYInterruptedException, BYUnauthorizedException, BYAccessDeniedException, BYAccountNotActivatedException, BYMaxDevicesCountReachedException, BYAuthorNeedsSafeSyncException, BYServerUserMessageException, BYCodeAlreadyUsedException, BYFilescardExceededException, ByQuotaExceededException, BYDefaultMaskedException, BYGoneException {

        // Replaces the connection field, so later calls on this connector act on this request.
        connection = getUrlConnection(requestString);

        // A POST without data falls to the last branch and is sent as a GET; PUT and PUT_MEDIA are
        // matched whether or not data is given.
        if (requestMethod.equals(POST) && postData != null) {// POST
            sendPostRequest(postData, encrpytContent, requestMethod);
        } else if (requestMethod.equals(PUT)) {// PUT
            sendPutRequest(postData, encrpytContent);
        } else if (requestMethod.equals(PUT_MEDIA)) {// PUT_MEDIA
            sendPutRequestWithOctetStream(postData, encrpytContent);
        } else {
            sendGetRequest();
        }

        // Runs after the body is written, so error statuses throw before any caller reads the
        // reply.
        checkForErrorMessage();

        return connection;
    }

    private void sendPostRequest(String postData, boolean encrpytContent, String requestMethod) throws IOException {
        // Must run first: request properties and setDoOutput have to be set before connect, and
        // this call performs the connect.
        setPostMethodToConnection(requestMethod);

        OutputStream oStream = connection.getOutputStream();
        if (encrpytContent) {
            // Encryption wraps the raw stream and gzip wraps that, so the body is compressed first
            // and the compressed bytes are then encrypted.
            oStream = CryptoManager.getInstance().createEncryptOutputStream(oStream);
        }

        oStream = new GZIPOutputStream(oStream);
        oStream.write(postData.getBytes(Charset.forName("UTF-8")));
        // Closing the outer stream writes the gzip trailer and closes the inner streams.
        oStream.close();
    }

    private void sendPutRequest(String postData, boolean encrpytContent) throws IOException {
        sendPostRequest(postData, encrpytContent, PUT);
    }

    /**
     * Uploads the raw file bytes without GZIP. The media extension is appended to the name, and
     * the file is read from the app file directory. A read or write failure is printed and thrown
     * as a ProtocolException, so the status check that follows does not run.
     */
    private void sendPutRequestWithOctetStream(String fileName, boolean encrpytContent) throws ProtocolException {
        connection.setRequestMethod(PUT);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        connection.setDoOutput(true);

        fileName += BYMediaDAO.getExtensionFromMedia(fileName, fileName);
        String targetPath = MeltaVex2.fileSystemDirectory + "/" + fileName;
        OutputStream oStream;
        try {
            oStream = connection.getOutputStream();
            if (encrpytContent) {
                oStream = CryptoManager.getInstance().createEncryptOutputStream(oStream);
            }
            File file = new File(targetPath);
            try (FileInputStream fileStream = new FileInputStream(file)) {
                // The whole file is read into memory before it is written.
                oStream.write(IOUtils.toByteArray(fileStream));
            }
            oStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            ProtocolException protocolException = new ProtocolException("Media upload failed: " + e.getMessage());
            protocolException.initCause(e);
            throw protocolException;
        }

    }

    /**
     * Opens a POST to <base>/User/<cloudId><relativePath>, so relativePath must start with a
     * slash. It returns gzip over optional encryption over the connection stream. The caller
     * writes the body and then calls closeOutputStream, or abortOutputStream on failure, with no
     * other request on this connector in between, since both use the connection field.
     */
    public OutputStream generatePostRequestStream(boolean encrpytContent, String relativePath) throws ProtocolException, IOException {
        String url = SERVER_BASEURL + "/User/" + appUser.getCloudId() + relativePath;
        connection = getUrlConnection(url);
        Log.d(getClass().getSimpleName(), "Set post method");
        setPostMethodToConnection(POST);
        Log.d(getClass().getSimpleName(), "Get output stream");
        OutputStream oStream = connection.getOutputStream();
        if (encrpytContent) {
            Log.d(getClass().getSimpleName(), "Get crypto stream");
            oStream = CryptoManager.getInstance().createEncryptOutputStream(oStream);
        }
        Log.d(getClass().getSimpleName(), "Get gzip stream");
        oStream = new GZIPOutputStream(oStream);

        return oStream;
    }

    /**
     * Closing finishes the gzip body; error statuses then throw before the handler sees the reply.
     */
    public <T> void closeOutputStream(OutputStream oStream, BYResponseHandler<T> responseHandler) throws Exception {
        oStream.close();
        checkForErrorMessage();
        responseHandler.handleResponse(connection);
    }

    /**
     * Changes only the connect timeout of the last connection opened, so a request must have been
     * opened first.
     */
    public void raiseConnectionTimeout() {
        connection.setConnectTimeout(TIMEOUT_RAISED);
    }

    private void setPostMethodToConnection(String requestMethod) throws IOException {
        connection.setRequestMethod(requestMethod);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        // Tells the server the body is gzip, matching the GZIPOutputStream that callers wrap
        // around the stream.
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setDoOutput(true);
        Log.d(getClass().getSimpleName(), "Connecting");
        connection.connect();
        Log.d(getClass().getSimpleName(), "Connected");
    }

    private void sendGetRequest() throws IOException {
        // Asks for an uncompressed reply body.
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setRequestMethod(GET);
        connection.connect();
    }

    /**
     * Every new connection gets the user's headers and the 30 s timeouts before anything is sent.
     * The https test looks at the request's own URL.
     */
    private HttpURLConnection getUrlConnection(String requestString) throws IOException {
        URL victimURL = new URL(requestString);

        // Chooses the https cast by the URL's own scheme; both branches assign the same field.
        if (victimURL.getProtocol().equals("https")) {
            connection = (HttpsURLConnection) victimURL.openConnection();
        } else {
            connection = (HttpURLConnection) victimURL.openConnection();
        }

        Log.d(getClass().getSimpleName(), "Set header");
        setHTTPHeaders();
        Log.d(getClass().getSimpleName(), "Set timeout");
        setTimeout();
        return connection;
    }

    private void setTimeout() {
        if (connection != null) {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
        }
    }

    /**
     * Returns quietly below 400; otherwise it reads the error body as BYServerError and throws on
     * every path. A null parse result gives BYUnauthorizedException whatever the status.
     */
    private void checkForErrorMessage() throws HttpException, IOException, BYDbVersionIncompatibleException, BYInterruptedException, BYUnauthorizedException, BYAccessDeniedException, BYAccountExistsException, BYAccountNotActivatedException, BYMaxDevicesCountReachedException, BYAuthorNeedsSafeSyncException, BYServerUserMessageException, BYCodeAlreadyUsedException, BYFilescardExceededException, ByQuotaExceededException, BYDefaultMaskedException, BYGoneException {
        int httpStatus = connection.getResponseCode();

        if (httpStatus < 400)
            return;

        String error = BYIOUtil.getInstance().toString(connection.getErrorStream());

        Type resultType = new TypeToken<BYServerError>() {
        }.getType();
        BYServerError serverError = BYGsonParser.getInstance().getFromJson(error, resultType);

        if (serverError == null) {
            throw new BYUnauthorizedException("serverError-object == null");
        }
        serverError.logForCrashlytics();

        BYLogger.log(getClass().getName(), BYLogSettings.Module.CLOUD, BYLogSettings.Level.e, "Received HTTP status code " + httpStatus + " with response:" + error);

        // Status and message choose the exception; for example, 401 with ACCOUNT_LOCKED gives
        // BYAccountNotActivatedException("401"), and any other 401 gives
        // BYUnauthorizedException("401").
        switch (httpStatus) {
            case 400:
                BYLogger.log(getClass().getName(), BYLogSettings.Module.CLOUD, BYLogSettings.Level.e, "Received HTTP 400 Bad Request " + error);

                if (serverError.error.message.equals(AUTHOR_NEEDS_SAFE_SYNC)) {
                    throw new BYAuthorNeedsSafeSyncException(AUTHOR_NEEDS_SAFE_SYNC);
                } else if (serverError.error.message.equals(CODE_ALREADY_USED)) {
                    throw new BYCodeAlreadyUsedException(CODE_ALREADY_USED + ": " + error);
                } else {
                    throw new HttpException("" + 400);
                }
            case 401:
                BYLogger.log(getClass().getName(), BYLogSettings.Module.CLOUD, BYLogSettings.Level.e, "Received HTTP 401 Unauthorized " + error);
                if (serverError.error.message.equals(ACCOUNT_LOCKED)) {
                    throw new BYAccountNotActivatedException("" + 401);
                } else {
                    throw new BYUnauthorizedException("" + 401);
                }
            case 403:
                BYLogger.log(getClass().getName(), BYLogSettings.Module.CLOUD, BYLogSettings.Level.e, "Received HTTP 403 Access denied " + error);
                throw new BYAccessDeniedException("" + 403);
            case 404:
                BYLogger.log(getClass().getName(), BYLogSettings.Module.CLOUD, BYLogSettings.Level.e, "Received HTTP 404 Not Found" + error);
                throw new HttpException("" + 404);
            case 406:
                BYLogger.log(getClass().getName(), BYLogSettings.Module.CLOUD, BYLogSettings.Level.e, "Received HTTP 406 Not Found" + error);

                if (serverError.error.message.equals(DB_VERSION_INCOMPATIBLE)) {
                    throw new BYDbVersionIncompatibleException("" + 406);

                }
                // any other 406 falls through to the 409 handling
            case 409:
                BYLogger.log(getClass().getName(), BYLogSettings.Module.CLOUD, BYLogSettings.Level.e, "Received HTTP 409 " + error);

                // Both outcomes carry the message "520", including 406 replies that reach this
                // branch.
                if (serverError.error.message.equals(MAX_DEVICES_COUNT_REACHED)) {
                    throw new BYMaxDevicesCountReachedException(520 + "");

                } else {
                    throw new BYAccountExistsException(520 + "");
                }

            case 410:
                BYLogger.log(getClass().getName(), BYLogSettings.Module.CLOUD, BYLogSettings.Level.e, "Received HTTP 410 Access gone " + error);
                throw new BYGoneException("" + 410);

            case 500:
                // For example, 500 with QUOTA_EXCEEDED gives ByQuotaExceededException("533");
                // DEFAULT_MASKED_ERROR_MESSAGE also passes the server's reference.
                if (serverError.error.message.equals(FILE_CARDS_EXCEEDED)) {
                    throw new BYFilescardExceededException(532 + "");
                } else if (serverError.error.message.equals(QUOTA_EXCEEDED)) {
                    throw new ByQuotaExceededException(533 + "");
                } else if (serverError.error.message.equals(DEFAULT_MASKED_ERROR_MESSAGE)) {
                    throw new BYDefaultMaskedException(534 + "", serverError.error.reference);
                } // any other message falls through to the default handling
            default:
                // Reached by 500s with other messages and by unlisted statuses. A non-blank
                // userMessage becomes the exception's message; otherwise the status is used, so
                // 503 with a blank userMessage gives HttpException("503").
                if (!StringUtils.isBlank(serverError.error.userMessage)) {
                    throw new BYServerUserMessageException(serverError.error.userMessage);
                } else {
                    throw new HttpException("" + httpStatus);
                }
        }
    }
}
