/*
 * Sends app log messages to logcat and, for info, warning and error levels, also appends them as
 * UTF-8 lines to a file in internal storage. All state is static: the context and a pair of
 * streams on the log file set by init, which must run before any other call. Each file write first
 * checks the file size through the input stream. Past 5,000,000 bytes the log is cut down to a
 * temp copy, the temp copy replaces the log, and both streams are reopened. log filters messages
 * by per-module flags, getLog reads the whole file back as text, and crashlyticsLog forwards
 * exception messages to Firebase Crashlytics when enabled.
 */
package com.meltavex.meltavex2.log;

import android.content.Context;
import android.util.Log;

import com.meltavex.meltavex2.MeltaVex2;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.io.IOUtils;

public class BYLogger {
	
	private static final String FILENAME = "MeltavexLog.log";
	private static final long MAX_FILE_SIZE = 5000000L; // 5MB
	private static Context applicationContext;
	/**
	 * Shared output stream, opened in append mode; writeOutput writes every file line through it.
	 */
	private static FileOutputStream fos;
	/**
	 * Shared input stream, used only to measure the file size and as the copy source when
	 * trimming.
	 */
	private static FileInputStream fis;

	public static void init(Context ac) {
		applicationContext = ac;
		initFileStreams();	
	}
	
	private static void resizeLogFile() {
		/*
		 * copy MAX_FILE_SIZE/2 bytes, starting at offset MAX_FILE_SIZE/2,
		 * into MeltavexTmp.log, delete MeltavexLog.log and rename
		 * MeltavexTmp.log to MeltavexLog.log
		 */
		try {
			// The size is read through the input channel; because writeOutput flushes after each
			// line, it includes every line written so far.
			long logsize = fis.getChannel().size();
			if (logsize > MAX_FILE_SIZE) {
				File tempLog = new File(applicationContext.getFilesDir().getAbsolutePath(), "MeltavexTmp.log");
				FileOutputStream fosTmp = applicationContext.openFileOutput("MeltavexTmp.log", Context.MODE_APPEND);
				// Rewinds the channel so the copy's offset of MAX_FILE_SIZE / 2 counts from the
				// start of the file. For a 5,000,100-byte log, the temp file gets bytes 2,500,000
				// to 4,999,999, that is 2,500,000 bytes.
				fis.getChannel().position(0);
				try {
					IOUtils.copyLarge(fis, fosTmp, MAX_FILE_SIZE / 2, MAX_FILE_SIZE / 2);
				} finally {
					// The temp stream is closed before the rename so its bytes are on disk when it
					// becomes the log file.
					fosTmp.close();
				}
				// deleteLogFile closes both shared streams before deleting, and initFileStreams
				// then reopens them on the renamed file, so later writes go to the trimmed log.
				deleteLogFile();
				tempLog.renameTo(getLogFile());
				initFileStreams();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void deleteLogFile() {
		closeFileStreams();
		try {
			getLogFile().delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void closeFileStreams() {
		try {
			fis.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void initFileStreams() {
		try {
			fos = applicationContext.openFileOutput(FILENAME, Context.MODE_APPEND);
			fis = applicationContext.openFileInput(FILENAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Opens its own stream so the shared one is left as it was, and decodes the file as UTF-8 one
	 * char at a time. If the file cannot be opened, the exception is printed and an empty string
	 * is returned.
	 */
	public static String getLog() {
		StringBuffer datax = new StringBuffer();
		FileInputStream in = null;
		try {
			in = applicationContext.openFileInput(FILENAME);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		int ch;
		try {
			Reader reader = new InputStreamReader(in, Charset.forName("UTF-8"));
			while ((ch = reader.read()) != -1)
				datax.append((char) ch);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
		}
		return datax.toString();
	}
	
	public static File getLogFile() {
		File log = new File(applicationContext.getFilesDir().getAbsolutePath(), "MeltavexLog.log");
		return log;
	}

	public static void log(String tag, BYLogSettings.Module module, BYLogSettings.Level level, String text) {

		// write stays false for any module that has no case below, so such messages are dropped.
		boolean write = false;
		// Do not allow null text as input parameter
		if (text == null) {
			text = "Log Text must not be null: Module=" + module.toString();
		}
		// Check if we want to write
		switch (module) {
		case CHECK:
			write = BYLogSettings.logLicencing;
			break;
		case JSONMapper:
			write = BYLogSettings.logJSONMapper;
			break;
		case SYNC:
			write = BYLogSettings.logSync;
			break;
		case UTIL:
			write = BYLogSettings.logUTIL;
			break;
		case CLOUD:
			write = BYLogSettings.logCLOUD;
			break;
		case CRYPTO:
			write = BYLogSettings.logCRYPTO;
			break;
		case LEARNMETHOD:
			write = BYLogSettings.logLEARNMETHOD;
			break;
		case DAO:
			write = BYLogSettings.logDAO;
			break;
		case DB:
			write = BYLogSettings.logDB;
			break;
		case UI:
			write = BYLogSettings.logUI;
			break;
		case MEDIA:
			write = BYLogSettings.logMEDIA;
			break;
		}
		// If still we want to write, then write
		if (write) {
			writeLog(tag, level, text);
		}
	}

	private static void writeLog(String tag, BYLogSettings.Level level, String text) {

		// Debug messages only go to logcat, the others also to the log file
		switch (level) {
		case d:
			Log.d(tag, text);
			break;
		case i:
			Log.i(tag, text);
			writeOutput(tag, logLevel(level), text);
			break;
		case w:
			Log.w(tag, text);
			writeOutput(tag, logLevel(level), text);
			break;
		case e:
			Log.e(tag, text);
			writeOutput(tag, logLevel(level), text);
			break;
		}
	}

	private static String logLevel(BYLogSettings.Level level) {
		String levelStr;
		switch (level) {
		case d:
			levelStr = "DEBUG";
			break;
		case i:
			levelStr = "INFO";
			break;
		case w:
			levelStr = "WARNING";
			break;
		case e:
			levelStr = "ERROR";
			break;
		default:
			levelStr = "UNKNOWN";
		}
		// For example, level w becomes "[WARNING:]".
		return "[" + levelStr + ":]";
	}

	private static void writeOutput(String tag, String level, String text) {
		
		// Trimming runs before the write, so the new line goes through the stream that may just
		// have been reopened.
		resizeLogFile();
		
		// read current time, format and write to file
		DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);
		Date theTime = Calendar.getInstance().getTime();
		
		try {
			// The date uses SHORT style and the time LONG style in the default locale, giving
			// lines like "<date time> -- [ERROR:] Tag - text".
			String line = sdf.format(theTime) + " -- " + level + " " + tag + " - " + text;
			fos.write(line.getBytes(Charset.forName("UTF-8")));
			String lineSeparator = System.getProperty("line.separator");
			if (lineSeparator != null) {
				fos.write(lineSeparator.getBytes(Charset.forName("UTF-8")));
			}
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards only the localized message to Crashlytics, and only when crash reporting is
	 * enabled; an exception whose message is null is skipped.
	 */
	public static void crashlyticsLog(Exception e) {
		if (MeltaVex2.ENABLE_CRASHLYTICS) {
			String msg = e.getLocalizedMessage();
			if (msg != null) {
				FirebaseCrashlytics.getInstance().log(msg);
			}
		}
	}
}
