package com.meltavex.meltavex2;

/**
 * Build flags, written by hand for the Maven build (Gradle would generate this class).
 * Flags that switch a job on are true; flags that swap a screen for another variant are false.
 */
public final class BuildConfig {

    public static final boolean AMAZON_STORE = false;
    public static final boolean CONFIGSHOWVIDEO = true;
    public static final boolean CRASHLYTICS_ACTIVE = true;
    public static final boolean EMPTY_CHOOSELOGIN_ACTIONBAR = false;
    public static final boolean ENABLE_ALTERNATIVE_SERVER = true;
    public static final boolean ENABLE_APP_RATING_DIALOG = true;
    public static final boolean ENABLE_EXCLUSIVE_SSO = false;
    public static final boolean ENABLE_FIREBASE = true;
    public static final boolean ENABLE_GAMIFICATION = true;
    public static final boolean ENABLE_IN_APP_PURCHASE = true;
    public static final Boolean ENABLE_JOIN_LEARN_GROUP = true;
    public static final boolean ENABLE_LEARNCOACH = true;
    public static final boolean ENABLE_LOGOUT = true;
    public static final boolean ENABLE_LONG_TERM_NOTIFICATIONS = true;
    public static final boolean ENABLE_LONG_TERM_PREDICTION = true;
    public static final boolean ENABLE_NEWSLETTER = true;
    public static final boolean ENABLE_OCR = true;
    public static final boolean ENABLE_OCR_DICTIONARY = true;
    public static final boolean ENABLE_OCR_VOC_LIST = true;
    public static final boolean ENABLE_RN = true;
    public static final boolean ENABLE_SERVER_CONFIG = true;
    public static final boolean ENABLE_SESSION_VOTING = true;
    public static final boolean ENABLE_SUBSCRIPTION = true;
    public static final boolean ENABLE_SUBSERVER_SSO_LOGIN = false;
    public static final boolean ENABLE_TWIST_CARDS = true;
    public static final boolean ENABLE_USER_AND_COURSES_VALIDATION = true;
    public static final boolean ENABLE_USER_SURVEY = true;
    public static final boolean JUMP_INTO_LESSON = false;
    public static final long MINIMUM_LEARNSELECTION_LEVEL = 0;
    public static final boolean SHOW_ANONYMOUS_LOGIN_BUTTON = true;
    public static final boolean SHOW_INTRO_TOUR = true;
    public static final boolean SHOW_LOCAL_HELP_DOCUMENT = true;
    public static final boolean SHOW_LOGIN_BUTTON = true;
    public static final boolean SHOW_REGISTER_BUTTON = true;

    private BuildConfig() {
    }
}
