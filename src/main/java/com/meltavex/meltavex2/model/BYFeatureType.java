/*
 * Enumerates the feature codes as constants whose value equals the constant name, so getValue and
 * name() return the same string for every constant here; getValue is the string to compare with a
 * BYFeature's featureCode.
 */
package com.meltavex.meltavex2.model;

/**
 * Feature codes a user can be granted. The value is compared with by_feature.featureCode.
 */
public enum BYFeatureType {
    CAN_NOT_CREATE_CONTENT("CAN_NOT_CREATE_CONTENT"),
    CRASHLYTICS_DISABLED("CRASHLYTICS_DISABLED"),
    CREATE_VOCAB_CARDS("CREATE_VOCAB_CARDS"),
    DICTIONARY("DICTIONARY"),
    EXTENDEDSTATISTIC("EXTENDEDSTATISTIC"),
    HTML_LATEX_FORMULA("HTML_LATEX_FORMULA"),
    LEARNCOACH("LEARNCOACH"),
    MOBILEFORMATTING("MOBILEFORMATTING"),
    NO_IN_APP_PURCHASES("NO_IN_APP_PURCHASES"),
    NO_SHARING("NO_SHARING"),
    OWN_CONTENT_IN_COMMERCIAL("OWN_CONTENT_IN_COMMERCIAL"),
    SAFE_SYNC("SAFE_SYNC"),
    SCAN_TRANSLATE("SCAN_TRANSLATE"),
    VOC_LIST("VOC_LIST");

    private final String value;

    BYFeatureType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
