/*
 * Stores the single local user record, which is the by_user row with user_id 0, along with its
 * authorities and their features, through the BYDAOAbstract helpers and row mappers. Authorities
 * are replaced as a whole: deleteAuthorities clears both tables, then saveAuthority stores each
 * authority with its features linked by the authority key. The validity queries compare
 * expirationDate with the current epoch milliseconds, and a NULL expiry counts as never expiring.
 */
package com.meltavex.meltavex2.persistence.dao;

import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYAuthority;
import com.meltavex.meltavex2.model.BYFeature;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.dao.mapper.BYAuthorityRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYFeatureRowMapper;
import com.meltavex.meltavex2.persistence.dao.mapper.BYUserRowMapper;

import java.util.Date;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class BYUserDAO extends BYDAOAbstract {

    public BYUserDAO(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Only the row with user_id 0 is read. deletePassword treats a null result as no stored user.
     */
    public BYUser loadUser() {
        String query = "SELECT user_id, username, password, user_cloud_id, legalVersion, anonymous FROM by_user"
                + " WHERE user_id = 0";
        BYUser user = super.loadEntity(query, null, new BYUserRowMapper());
        return user;
    }

    /**
     * Writes the id returned by saveEntity back onto the object, so later updateUser calls match
     * the row by user_id.
     */
    public void saveUser(BYUser user) {
        long id = saveEntity("by_user", user, new BYUserRowMapper());
        user.setUserId(id);
    }

    public void updateUser(BYUser user) throws Exception {
        updateEntity("by_user", user, new BYUserRowMapper(), "user_id = ?", new String[]{user.getUserId() + ""});
    }

    /**
     * Features are cleared together with authorities, so no feature is left pointing at a deleted
     * authority.
     */
    public void deleteAuthorities() throws Exception {
        executeSql("DELETE FROM by_authority");
        executeSql("DELETE FROM by_feature");
    }

    /**
     * Each feature is stamped with its authority's key before it is saved, which is what joins it
     * back in loadAllCurrentlyValidUserFeatures. A null feature list saves only the authority.
     */
    public void saveAuthority(BYAuthority authorityEntity) {
        saveEntity("by_authority", authorityEntity, new BYAuthorityRowMapper());
        if (authorityEntity.getFeatures() != null) {
            for (BYFeature feature : authorityEntity.getFeatures()) {
                feature.setAuthority(authorityEntity.getAuthority());
                saveEntity("by_feature", feature, new BYFeatureRowMapper());
            }
        }
    }

    /**
     * Returns features whose authority has not expired. The >= comparison keeps an authority
     * expiring at exactly the current millisecond.
     */
    public List<BYFeature> loadAllCurrentlyValidUserFeatures() {
        String query = "SELECT fre.feature_id"
                + " ,fre.featureCode"
                + ", fre.fk_authority"
                + " FROM by_feature fre, by_authority aty"
                + " WHERE fre.fk_authority = aty.authority"
                + " and (aty.expirationDate >= ?"
                + " OR aty.expirationDate IS NULL); ";

        // get time for date condition
        String currentTime = String.valueOf(new Date().getTime());
        return super.loadEntities(query, new String[]{currentTime}, new BYFeatureRowMapper());
    }

    /**
     * Same expiry rule as for features, applied to the authorities themselves.
     */
    public List<BYAuthority> loadAllCurrentlyValidUserRoles() {
        String query = "SELECT * FROM by_authority aty"
                + " WHERE aty.expirationDate >= ?"
                + " OR aty.expirationDate IS NULL; ";

        // get time for date condition
        String currentTime = String.valueOf(new Date().getTime());
        return super.loadEntities(query, new String[]{currentTime}, new BYAuthorityRowMapper());
    }

    /**
     * Blanks the stored password to an empty string. An update failure is logged and swallowed, so
     * the caller cannot tell whether the password was cleared.
     */
    public void deletePassword() {
        BYUser user = loadUser();
        if (null != user) {
            user.setPassword("");
            try {
                updateUser(user);
            } catch (Exception e) {
                BYLogger.log(getClass().getName(), BYLogSettings.Module.DAO, BYLogSettings.Level.e, ExceptionUtils.getStackTrace(e));
            }
        }
    }
}
