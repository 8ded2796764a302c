package com.meltavex.meltavex2.media;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.crypto.CryptoManager;
import com.meltavex.meltavex2.exceptions.BYMediaPlayerException;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Moves media between their three places:
 * <ul>
 *   <li>encrypted store: {@code MeltaVex2.fileSystemDirectory/<filename><extension>}, the extension
 *   as given by {@link BYMediaDAO#getExtensionFromMedia(String)} (original name first, then
 *   filename), encrypted with {@link CryptoManager};</li>
 *   <li>working copies of new media: {@code MeltaVex2.mediaDirectory/<filename>}, plain;</li>
 *   <li>decrypted copies for viewing: {@code cacheDir/<filename>}, plain, removed by
 *   {@link #reset(String)}.</li>
 * </ul>
 */
public class BYMediaManager {

    private static final String TAG = BYMediaManager.class.getName();

    private static BYMediaManager instance;

    public BYMediaManager() {
    }

    public static synchronized BYMediaManager getInstance() {
        if (instance == null) {
            instance = new BYMediaManager();
        }
        return instance;
    }

    /**
     * Decrypts the stored media into the cache directory under its bare filename.
     *
     * @return absolute path of the decrypted copy
     */
    public String generateDecryptedMediaToCache(String filename) throws IOException {
        File source = getEncryptedFile(filename);
        File target = new File(MeltaVex2.applicationContext.getCacheDir(), filename);
        try (InputStream raw = new FileInputStream(source);
             InputStream in = CryptoManager.getInstance().createDecryptInputStream(new BufferedInputStream(raw));
             OutputStream out = new BufferedOutputStream(new FileOutputStream(target, false))) {
            IOUtils.copy(in, out);
        } catch (IOException e) {
            BYLogger.log(TAG, BYLogSettings.Module.MEDIA, BYLogSettings.Level.e, "Decrypting " + source + " failed: " + e);
            target.delete();
            throw e;
        }
        return target.getAbsolutePath();
    }

    /**
     * Decrypts the stored media into memory.
     *
     * @throws FileNotFoundException if the media is not stored
     * @throws BYMediaPlayerException if it cannot be read or decrypted
     */
    public byte[] generateDecryptedMediaBytes(String filename) throws BYMediaPlayerException, FileNotFoundException {
        File source = getEncryptedFile(filename);
        try (InputStream raw = new FileInputStream(source);
             InputStream in = CryptoManager.getInstance().createDecryptInputStream(new BufferedInputStream(raw))) {
            return IOUtils.toByteArray(in);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new BYMediaPlayerException("Decrypting " + source + " failed", e);
        }
    }

    /**
     * Encrypts a new media from the media directory into the encrypted store. The plain working
     * copy is kept.
     */
    public void generateEncryptedMedia(String filename) throws IOException {
        File source = new File(MeltaVex2.mediaDirectory, filename);
        File target = getEncryptedFile(filename);
        try (InputStream in = new BufferedInputStream(new FileInputStream(source));
             OutputStream out = CryptoManager.getInstance().createEncryptOutputStream(
                     new BufferedOutputStream(new FileOutputStream(target, false)))) {
            IOUtils.copy(in, out);
        } catch (IOException e) {
            BYLogger.log(TAG, BYLogSettings.Module.MEDIA, BYLogSettings.Level.e, "Encrypting " + source + " failed: " + e);
            target.delete();
            throw e;
        }
    }

    /**
     * Removes the decrypted copy {@code cacheDir/<name>}. A name with an extension also removes
     * the copy named without it, so "x.jpg" (filename plus extension) clears the copy of media
     * "x".
     */
    public void reset(String name) {
        File cacheDir = MeltaVex2.applicationContext.getCacheDir();
        new File(cacheDir, name).delete();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            new File(cacheDir, name.substring(0, dot)).delete();
        }
    }

    /**
     * Media without a database row yet (just created) take the extension of their filename.
     */
    private File getEncryptedFile(String filename) {
        String extension = MeltaVex2.dataManager().getMediaDAO().getExtensionFromMedia(filename);
        if (extension.isEmpty()) {
            extension = BYMediaDAO.getExtensionFromMedia(filename, filename);
        }
        return new File(MeltaVex2.fileSystemDirectory, filename + extension);
    }
}
