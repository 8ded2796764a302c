package com.meltavex.meltavex2.model;

/**
 * User roles. The value is the authority name as stored in by_authority.authority.
 */
public enum BYAuthorityType {
    ROLE_USER("ROLE_USER"),
    ROLE_STUDENT("ROLE_STUDENT");

    private final String value;

    BYAuthorityType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
