package com.meltavex.meltavex2.model;

/**
 * One stored setting of an epub media, for example the last reading position. The key is kept as
 * {@link BYEpubConfigKey} but read back as its stored name.
 */
public class BYEpubConfig {

    private long configId;
    private long mediaId;
    private BYEpubConfigKey configKey;
    private String configValue;

    public BYEpubConfig() {
    }

    public long getConfigId() {
        return configId;
    }

    public void setConfigId(long configId) {
        this.configId = configId;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * The stored name of the key (config_key column), or null when no key is set.
     */
    public String getConfigKey() {
        return configKey != null ? configKey.getName() : null;
    }

    public void setConfigKey(BYEpubConfigKey configKey) {
        this.configKey = configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    /**
     * Keys of epub settings with the names stored in the database.
     */
    public enum BYEpubConfigKey {
        /**
         * The reading position as an epub CFI string.
         */
        POSITION("position");

        private final String name;

        BYEpubConfigKey(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * The key with the given stored name, or null when there is none.
         */
        public static BYEpubConfigKey forName(String name) {
            for (BYEpubConfigKey key : values()) {
                if (key.name.equals(name)) {
                    return key;
                }
            }
            return null;
        }
    }
}
