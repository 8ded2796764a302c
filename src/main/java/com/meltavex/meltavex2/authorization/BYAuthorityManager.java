package com.meltavex.meltavex2.authorization;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYAuthority;
import com.meltavex.meltavex2.model.BYAuthorityType;
import com.meltavex.meltavex2.model.BYFeature;
import com.meltavex.meltavex2.model.BYFeatureType;

/**
 * Answers whether the user holds a role or a feature right, from the authorities stored with the
 * user (by_authority, by_feature). Only authorities that have not expired count, and the database
 * is asked on every call, so a reload of the rights takes effect at once.
 */
public final class BYAuthorityManager {

    private static final BYAuthorityManager INSTANCE = new BYAuthorityManager();

    private BYAuthorityManager() {
    }

    public static BYAuthorityManager getInstance() {
        return INSTANCE;
    }

    public boolean hasUserRightOf(BYFeatureType feature) {
        for (BYFeature f : MeltaVex2.dataManager().getUserDAO().loadAllCurrentlyValidUserFeatures()) {
            if (feature.getValue().equals(f.getFeatureCode())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasUserRoleOf(BYAuthorityType role) {
        for (BYAuthority a : MeltaVex2.dataManager().getUserDAO().loadAllCurrentlyValidUserRoles()) {
            if (role.getValue().equals(a.getAuthority())) {
                return true;
            }
        }
        return false;
    }
}
