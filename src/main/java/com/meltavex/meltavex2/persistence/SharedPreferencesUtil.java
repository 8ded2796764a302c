package com.meltavex.meltavex2.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Wrapper class around {@link android.content.SharedPreferences}.
 * Handles the Serialization to String and Deserialization of {@link android.content.SharedPreferences} requests.
 */
public class SharedPreferencesUtil {

    /**
     * Name of the {@link android.content.SharedPreferences} file, the package name.
     */
    protected String getName() {
        // File name for all values. Changing it leaves every previously stored value unreadable
        // through this class.
        return context.getPackageName();
    }

    /**
     * The context to use when storing and fetching data.
     */
    private Context context;

    /**
     * Constructor.
     *
     * @param context Context.
     */
    public SharedPreferencesUtil(Context context) {
        // Holds the application context, so no activity is kept alive by this object.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns the editor for modifying {@link android.content.SharedPreferences}.
     *
     * @return editor for modifying {@link android.content.SharedPreferences}
     */
    private Editor getEditor() {
        // Each call opens a fresh editor, so every setter below commits on its own.
        return context.getSharedPreferences(getName(), Context.MODE_PRIVATE).edit();
    }

    /**
     * Returns the reference to the {@link android.content.SharedPreferences} for reading.
     * Values are written through {@link #getEditor()}.
     *
     * @return {@link android.content.SharedPreferences}
     */
    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(getName(), Context.MODE_PRIVATE);
    }

    /**
     * Writes the given String value into the {@link android.content.SharedPreferences} file on
     * disk.
     *
     * @param key   Key.
     * @param value Value.
     */
    protected void setString(String key, String value) {
        Editor editor = getEditor();
        editor.putString(key, value);

        // commit() writes to disk synchronously on the calling thread, and its success result is
        // ignored. The same applies to every setter here.
        editor.commit();
    }

    /**
     * Returns String associated with the given key. If the key does not exist, it returns the
     * given default value.
     *
     * @param key          Key.
     * @param defaultValue Value which is returned if key cannot be found.
     * @return Found String value or default value if key cannot be found.
     */
    protected String getString(String key, String defaultValue) {
        SharedPreferences sharedPrefs = getSharedPreferences();
        return sharedPrefs.getString(key, defaultValue);
    }

    /**
     * Writes the given Integer value into the {@link android.content.SharedPreferences} file on
     * disk.
     *
     * @param key   Key.
     * @param value Value.
     */
    protected void setInt(String key, Integer value) {
        Editor editor = getEditor();
        // The Integer is unboxed, so a null value throws NullPointerException.
        editor.putInt(key, value);

        editor.commit();
    }

    /**
     * Returns Integer associated with the given key. If the key does not exist, it returns the
     * given default value.
     *
     * @param key          Key.
     * @param defaultValue Value which is returned if key cannot be found.
     * @return Found Integer value or default value if key cannot be found.
     */
    protected Integer getInt(String key, Integer defaultValue) {
        SharedPreferences sharedPrefs = getSharedPreferences();
        // A null default throws on unboxing. A key stored under another type throws
        // ClassCastException.
        return sharedPrefs.getInt(key, defaultValue);
    }

    /**
     * Writes the given Long value into the {@link android.content.SharedPreferences} file on
     * disk.
     *
     * @param key   Key.
     * @param value Value.
     */
    protected void setLong(String key, long value) {
        Editor editor = getEditor();
        editor.putLong(key, value);

        editor.commit();
    }

    /**
     * Returns Long associated with the given key. If the key does not exist, it returns the
     * given default value.
     *
     * @param key          Key.
     * @param defaultValue Value which is returned if key cannot be found.
     * @return Found Long value or default value if key cannot be found.
     */
    protected Long getLong(String key, long defaultValue) {
        SharedPreferences sharedPrefs = getSharedPreferences();
        return sharedPrefs.getLong(key, defaultValue);
    }

    /**
     * Writes the given Boolean value into the {@link android.content.SharedPreferences} file on
     * disk.
     *
     * @param key   Key.
     * @param value Value.
     */
    protected void setBoolean(String key, boolean value) {
        Editor editor = getEditor();
        editor.putBoolean(key, value);

        editor.commit();
    }

    /**
     * Returns Boolean associated with the given key. If the key does not exist, it returns the
     * given default value.
     *
     * @param key          Key.
     * @param defaultValue Value which is returned if key cannot be found.
     * @return Found Boolean value or default value if key cannot be found.
     */
    protected Boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sharedPrefs = getSharedPreferences();
        return sharedPrefs.getBoolean(key, defaultValue);
    }

    /**
     * Writes the given float value into the {@link android.content.SharedPreferences} file on
     * disk.
     *
     * @param key   Key.
     * @param value Value.
     */
    protected void setFloat(String key, float value) {
        Editor editor = getEditor();
        editor.putFloat(key, value);

        editor.commit();
    }

    /**
     * Returns Float associated with the given key. If the key does not exist, it returns the
     * given default value.
     *
     * @param key          Key.
     * @param defaultValue Value which is returned if key cannot be found.
     * @return Found Float value or default value if key cannot be found.
     */
    protected Float getFloat(String key, float defaultValue) {
        SharedPreferences sharedPrefs = getSharedPreferences();
        return sharedPrefs.getFloat(key, defaultValue);
    }

    /**
     * Writes the given list into the {@link android.content.SharedPreferences} file on
     * disk (after serializing it with {@link Gson}).
     *
     * @param key Key
     * @param listToBeSerialized List to be stored.
     */
    protected void setSerializableList(String key, List<? extends Serializable> listToBeSerialized) {
        final SharedPreferences.Editor editor = getEditor();
        Gson gson = new Gson();
        // Stored as Gson JSON, not with Java serialization, so the elements only need to be
        // Gson-compatible.
        String json = gson.toJson(listToBeSerialized);
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * Returns a deserialized list object associated with the given key. If the key does not exist,
     * it returns null.
     *
     * @param key     Key.
     * @param type    Type of the stored list.
     * @return Found list or null if key cannot be found.
     * @throws IOException            If deserialization is not possible.
     * @throws ClassNotFoundException If the class of the read in object cannot be found.
     */
    protected List<? extends Serializable> getSerializableList(String key, Type type) throws IOException, ClassNotFoundException {
        SharedPreferences sharedPrefs = getSharedPreferences();
        Gson gson = new Gson();
        // A missing key yields null JSON, for which Gson returns null. Malformed JSON raises
        // Gson's unchecked JsonSyntaxException, not the declared exceptions.
        String json = sharedPrefs.getString(key, null);
        List<? extends Serializable> obj = gson.fromJson(json, type);
        return obj;
    }


    /**
     * Writes the given Serializable into the {@link android.content.SharedPreferences} file on
     * disk.
     *
     * @param key            Key.
     * @param toBeSerialized Serializable to be stored.
     */
    protected void setSerializable(String key, Serializable toBeSerialized) {
        final Editor editor = getEditor();

        try {
            // The value goes through Java serialization and then Base64. A non-serializable object
            // anywhere in the graph throws before commit, so nothing is written.
            editor.putString(key, toString(toBeSerialized));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        editor.commit();
    }

    /**
     * Returns Serializable associated with the given key. If the key does not exist, it returns the
     * given default value.
     *
     * @param key          Key.
     * @param defaultValue Value which is returned if key cannot be found.
     * @return Found Serializable value or default value if key cannot be found.
     */
    protected Serializable getSerializable(String key, Serializable defaultValue) {
        SharedPreferences sharedPrefs = getSharedPreferences();
        // null marks a missing key, and only then is the default returned.
        String result = sharedPrefs.getString(key, null);
        if (null == result) {
            return defaultValue;
        }

        try {
            // Data written by an incompatible class version fails here with an IOException and is
            // rethrown unchecked.
            return (Serializable) fromString(result);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes everything from the {@link android.content.SharedPreferences}-file.
     */
    public void clear() {
        Editor editor = getEditor();
        // Removes every key in this file, including login flags, progress values and the exam
        // queue.
        editor.clear();

        editor.commit();
    }

    /**
     * Removes the {@link android.content.SharedPreferences} for the given key.
     *
     * @param key Key.
     */
    public void remove(String key) {
        Editor editor = getEditor();
        editor.remove(key);

        editor.commit();
    }

    /**
     * Creates a deserialized object {@link Serializable} from the given {@link String}.
     *
     * @param s {@link String} representation of the object.
     * @return The created {@link Serializable}
     * @throws IOException            If deserialization is not possible.
     * @throws ClassNotFoundException If the class of the read in object cannot be found.
     */
    private static Object fromString(String s) throws IOException,
            ClassNotFoundException {
        // Must use the same Base64 flags as toString(). DEFAULT output contains line breaks, which
        // decoding accepts.
        byte[] data = Base64.decode(s, Base64.DEFAULT);
        ObjectInputStream ois = new ObjectInputStream(
                new ByteArrayInputStream(data));
        Object object = ois.readObject();
        ois.close();
        return object;
    }

    /**
     * Creates the {@link String} representation of the given {@link Serializable}.
     *
     * @param object {@link Serializable} to be serialized into string.
     * @return {@link String} representation of the serialized object.
     * @throws IOException Thrown if an I/O error occurred.
     */
    private static String toString(Serializable object) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        oos.close();
        // Base64 output is ASCII, so building a UTF-8 string from it loses nothing.
        return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT),
                "UTF-8");
    }

    // HELPERS

    public void setAnonymousLogin(boolean isAnonymousLogin) {
        setBoolean("anonymousLogin", isAnonymousLogin);
    }

    public boolean isAnonymousLogin() {
        return getBoolean("anonymousLogin", false);
    }

    public void setOverallProgress(int progress){
        setInt("overallProgress", progress);
    }

    public int getOverallProgress(){
        return getInt("overallProgress", 0);
    }

    /**
     * The category string is used directly as the key. It must not match any other key stored in
     * this file.
     */
    public void setIsNotificationActiveForLearnCoach(String category,
                                                     boolean isNotificationActive) {
        setBoolean(category, isNotificationActive);
    }

    public Boolean getIsNotificationActiveForLearnCoach(String category) {
        // Defaults to true, so notifications stay on until a category is explicitly switched off.
        return getBoolean(category, true);
    }

    public Boolean isKeyPresent(String key) {
        return getSharedPreferences().contains(key);
    }

    public void setOverallProgressMax(int max) {
        setInt("overallProgressMax", max);
    }

    public int getOverallProgressMax() {
        return getInt("overallProgressMax", 0);
    }

    public void setDetailProgress(int progress) {
        setInt("detailProgress", progress);
    }

    public int getDetailProgress() {
        return getInt("detailProgress", 0);
    }

    public void setDetailProgressMax(int max) {
        setInt("detailProgressMax", max);
    }

    public int getDetailProgressMax() {
        return getInt("detailProgressMax", 0);
    }

    public void setAutosyncWlanOnly(final boolean val) {
        setBoolean("autosync_wlan", val);
    }

    public boolean isAutosyncWlanOnly() {
        return getBoolean("autosync_wlan", false);
    }

    public void setFilecardZoom(int zoomInPercent) {
        setInt("filecard_zoom", zoomInPercent);
    }

    public int getFilecardZoom() {
        // The default is read from resources on every call and applies only while no zoom is
        // stored.
        final int defaultZoomInPercent = MeltaVex2.applicationContext.getResources().getInteger(R.integer.default_filecard_zoom_percent);
        return getInt("filecard_zoom", defaultZoomInPercent);
    }

    public void setNotificationsEnabled(final boolean val) {
        setBoolean("notifications_enabled", val);
    }

    public boolean isNotificationsEnabled() {
        return getBoolean("notifications_enabled", true);
    }

    public void setNotificationsTime(final String notificationTime) {
        setString("notifications_time", notificationTime);
    }

    public String getNotificationsTime() {
        // Returned until a time has been stored.
        return getString("notifications_time", "09:00");
    }

    public String getAliveSignal() {
        // null means no signal has been stored yet.
        return getString("aliveSignal", null);
    }

    public void setAliveSignal(String date) {
        setString("aliveSignal", date);
    }

    public boolean isVocabInputMode() {
        return getBoolean("VOCAB_INPUT_CARD_MODE", true);
    }

    public void setVocabInputMode(boolean setVocabInputMode) {
        setBoolean("VOCAB_INPUT_CARD_MODE", setVocabInputMode);
    }

    public boolean isSsoLogin() {
        return getBoolean("is_sso_login", false);
    }

    public void setExamQueue(List<BYFilecardRepresentation> representations) {
        setSerializableList("EXAM_QUEUE", representations);
    }

    public List<BYFilecardRepresentation> getExamQueue() {
        List<BYFilecardRepresentation> queue;
        try {
            // The ArrayList type token makes Gson build BYFilecardRepresentation elements rather
            // than generic maps. Returns null if the key was never written.
            queue = (List<BYFilecardRepresentation>) getSerializableList("EXAM_QUEUE", new TypeToken<ArrayList<BYFilecardRepresentation>>() {
            }.getType());
        } catch (IOException | ClassNotFoundException e) {
            // On failure, returns an empty queue and overwrites the stored one with an empty list.
            queue = new ArrayList<BYFilecardRepresentation>();
            resetExamQueue();
        }
        return queue;
    }

    public void resetExamQueue() {
        setExamQueue(new ArrayList<BYFilecardRepresentation>());
    }

    public void setNotificationMap(Map<String, Map<String, ArrayList<String>>> notificationMap) {
        Gson gson = new Gson();
        String json = gson.toJson(notificationMap);
        setString("notificationMap", json);
    }

    public Map<String, Map<String, ArrayList<String>>> getNotificationMap() {
        Gson gson = new Gson();
        // The "{}" default yields an empty map, not null, when nothing is stored.
        String json = getString("notificationMap", "{}");
        Type type = new TypeToken<Map<String, Map<String, ArrayList<String>>>>() {
        }.getType();
        Map<String, Map<String, ArrayList<String>>> map = gson.fromJson(json, type);
        return map;
    }

    public boolean hasInitialSyncSucceeded() {
        return getBoolean("initialSyncSucceeded", false);
    }

    public void setInitialSyncSucceeded(boolean synced) {
        setBoolean("initialSyncSucceeded", synced);
    }

}
