/*
 * Builds a tree of shop categories from nested JSON, linking each node to its parent and its
 * children. The deserializer recurses depth-first, and setChildren keeps the parent links in step
 * with a replaced list.
 */
package com.meltavex.meltavex2.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(BYShopCategory.ShopCategoryDeserializer.class)
public class BYShopCategory extends BYShopEntity implements Serializable {

    /**
     * Each category JSON object is wrapped under this key, e.g.
     * {"in_app_shop_category":{"id":3,"name":"x","child_categories":[]}}.
     */
    private static final String CATEGORY = "" +
            "in_app_shop_category";
    private static final String CATEGORY_CHILDREN = "child_categories";
    private static final String CATEGORY_NAME = "name";
    private static final String CATEGORY_ID = "id";

    /**
     * Shared parent of every top-level category built by the deserializer. The deserializer never
     * adds anything to its own children list.
     */
    public static final BYShopCategory SHOP_CATEGORY_ROOT = new BYShopCategory();

    /**
     * Starts empty so that hasChildren and the deserializer's add calls need no null check.
     * setChildren replaces this list object.
     */
    private List<BYShopCategory> mChildren = new ArrayList<BYShopCategory>();
    private BYShopCategory mParent;
    private Integer mId;


    public BYShopCategory() {
    }


    /**
     * @param name The name of the category - the category identifier
     */
    public BYShopCategory(String name) {
        this.setName(name);
    }


    /**
     * @return true if this category is a toplevel category, otherwise false.
     */
    public boolean isRoot() {
        // Only a null parent counts, so a deserialized top-level category returns false because
        // its parent is SHOP_CATEGORY_ROOT.
        return mParent == null;
    }

    /**
     * @return true if this category has at least one child category, otherwise false.
     */
    public boolean hasChildren() {
        return !this.getChildren().isEmpty();
    }


    public Integer getId() {
        return mId;
    }


    public void setId(Integer id) {
        this.mId = id;
    }


    public List<BYShopCategory> getChildren() {
        return mChildren;
    }


    public void setChildren(List<BYShopCategory> children) {
        this.mChildren = children;
        // Back-links each child so that getParent and isRoot agree with the new list.
        for (BYShopCategory child : children) {
            child.setParent(this);
        }
    }


    public BYShopCategory getParent() {
        return mParent;
    }


    public void setParent(BYShopCategory parent) {
        this.mParent = parent;
    }

    public class ShopCategoryDeserializer implements JsonDeserializer<BYShopCategory> {
        @Override
        public BYShopCategory deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Starts the recursion with the shared root as the parent.
            return deserialize(BYShopCategory.SHOP_CATEGORY_ROOT, json);
        }

        BYShopCategory deserialize(BYShopCategory parent, JsonElement json) {
            // The parent is set before the children are parsed, so each child can link back to
            // this category.
            JsonObject jsonObject = json.getAsJsonObject().getAsJsonObject(CATEGORY);

            BYShopCategory category = new BYShopCategory();
            category.setParent(parent);
            category.setId(jsonObject.get(CATEGORY_ID).getAsInt());
            category.setName(jsonObject.get(CATEGORY_NAME).getAsString());
            // The child_categories array must be present. An empty array ends the recursion, and
            // each entry is parsed with this category as its parent and appended in array order.
            for (JsonElement childJson : jsonObject.getAsJsonArray(CATEGORY_CHILDREN)) {
                category.getChildren().add(deserialize(category, childJson));
            }
            return category;
        }
    }
}
