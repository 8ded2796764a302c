/*
 * Declares an empty public class with no fields or methods.
 */
package com.meltavex.meltavex2.features.catalog.core.data.filecard;

public class BYChoiceDataModel {
}
