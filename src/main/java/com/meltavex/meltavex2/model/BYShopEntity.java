package com.meltavex.meltavex2.model;

import java.io.Serializable;

/**
 * Common part of the shop's categories and products: the name shown to the user.
 */
public class BYShopEntity implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
