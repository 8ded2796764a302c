/*
 * Holds one in-app shop product parsed from JSON under the in_app_shop_product key. The
 * deserializer reads six fields and passes them to the constructor. categoryId and skuDetails are
 * filled in later only through their setters.
 */
package com.meltavex.meltavex2.model;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;

@JsonAdapter(BYShopProduct.ShopProductDeserializer.class)
public class BYShopProduct extends BYShopEntity implements Serializable {

    private static final String PRODUCT = "in_app_shop_product";
    private static final String PRODUCT_NAME = "name";
    private static final String PRODUCT_DESCRIPTION = "description";
    private static final String PRODUCT_BUNDLE = "bundle_id";
    private static final String PRODUCT_SUMMARY = "short_description";
    /**
     * The product id comes from this key, and getProductId returns it lowercased.
     */
    private static final String PRODUCT_ID = "app_store_product_id";
    private static final String PRODUCT_IMAGE = "image_url";

    private String mDescription;
    private Integer mBundleId;
    private String mSummary;
    private String mProductId;
    private String mImageUrl;
    /**
     * Not read by the deserializer, so it stays null until setCategoryId is called.
     */
    private Integer categoryId;
    /**
     * Transient, so it is skipped by Java serialization and by default Gson serialization. It must
     * be set again after a product is restored.
     */
    private transient SkuDetails skuDetails;

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * The only constructor, so every instance starts with all six fields given explicitly.
     */
    public BYShopProduct(String name, String description, Integer bundleId, String summary, String productId, String imageUrl) {
        this.setName(name);
        this.mDescription = description;
        this.mBundleId = bundleId;
        this.mSummary = summary;
        this.mProductId = productId;
        this.mImageUrl = imageUrl;
    }


    /**
     * @return description
     */
    public String getDescription() {
        return mDescription;
    }


    /**
     * Sets description
     *
     * @param description
     */
    public void setDescription(String description) {
        this.mDescription = description;
    }


    /**
     * @return bundle_id
     */
    public Integer getBundleId() {
        return mBundleId;
    }


    /**
     * Sets bundleId
     *
     * @param bundleId
     */
    public void setBundleId(Integer bundleId) {
        this.mBundleId = bundleId;
    }


    /**
     * @return shortdescription
     */
    public String getSummary() {
        return mSummary;
    }


    /**
     * Sets summary
     *
     * @param summary
     */
    public void setSummary(String summary) {
        this.mSummary = summary;
    }


    /**
     * @return Returns the in app product id in lower case
     */
    public String getProductId() {
        // Lowercases on each read rather than on write, so the stored value keeps its case, e.g.
        // "Pack_A" is returned as "pack_a". Requires a non-null id.
        return mProductId.toLowerCase();
    }


    /**
     * Sets productId
     *
     * @param productId
     */
    public void setProductId(String productId) {
        this.mProductId = productId;
    }


    /**
     * @return URL of an preview image for this product
     */
    public String getImageUrl() {
        return mImageUrl;
    }


    /**
     * Sets URL of an preview image for the product
     *
     * @param imageUrl URL of the image
     */
    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public class ShopProductDeserializer implements JsonDeserializer<BYShopProduct> {

        @Override
        public BYShopProduct deserialize(JsonElement json, Type type, JsonDeserializationContext jsonDeserializationContext) {
            JsonObject productJson = json.getAsJsonObject().getAsJsonObject(PRODUCT);
            // These keys must be present with non-null values, because each getAs call reads the
            // element directly.
            String name = productJson.get(PRODUCT_NAME).getAsString();
            String description = productJson.get(PRODUCT_DESCRIPTION).getAsString();
            // bundle_id must hold a JSON number, which getAsInt converts to an int.
            Integer bundle_id = productJson.get(PRODUCT_BUNDLE).getAsInt();
            String shortDescription = productJson.get(PRODUCT_SUMMARY).getAsString();
            String appStoreProductId = productJson.get(PRODUCT_ID).getAsString();
            // The image_url key must exist, but its value may be JSON null.
            JsonElement imageUrlElement = productJson.get(PRODUCT_IMAGE);
            // Defaults to an empty string, so a JSON null image URL becomes "" rather than null.
            String imageUrl = "";
            if (!imageUrlElement.isJsonNull()) {
                imageUrl = imageUrlElement.getAsString();
            }
            BYShopProduct product = new BYShopProduct(name, description, bundle_id, shortDescription, appStoreProductId, imageUrl);
            return product;
        }

    }
}
