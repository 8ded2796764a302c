package com.meltavex.meltavex2.log;

/**
 * Switches for {@link BYLogger}: a line is written only when the flag of its module is on.
 * Modules without a flag (EPUB, WORKER) are never written.
 */
public class BYLogSettings {

    public enum Module {
        CHECK, JSONMapper, SYNC, UTIL, CLOUD, CRYPTO, LEARNMETHOD, DAO, DB, UI, MEDIA, EPUB, WORKER
    }

    /**
     * d goes to logcat only; i, w and e also go to the log file.
     */
    public enum Level {
        d, i, w, e
    }

    public static boolean logLicencing = true;
    public static boolean logJSONMapper = true;
    public static boolean logSync = true;
    public static boolean logUTIL = true;
    public static boolean logCLOUD = true;
    public static boolean logCRYPTO = true;
    public static boolean logLEARNMETHOD = true;
    public static boolean logDAO = true;
    public static boolean logDB = true;
    public static boolean logUI = true;
    public static boolean logMEDIA = true;
}
