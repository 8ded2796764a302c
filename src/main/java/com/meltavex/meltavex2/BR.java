package com.meltavex.meltavex2;

/**
 * Variable ids of the data-binding layouts, numbered as the data-binding compiler numbers them
 * (alphabetically, _all first). The *BindingImpl classes compare against these numbers in
 * setVariable and notifyPropertyChanged.
 */
public class BR {
  public static final int _all = 0;

  public static final int adapter = 1;

  public static final int category = 2;

  public static final int categoryViewModel = 3;

  public static final int clickListener = 4;

  public static final int entriesAdapter = 5;

  public static final int entry = 6;

  public static final int filecard = 7;

  public static final int group = 8;

  public static final int lesson = 9;

  public static final int lessonViewModel = 10;

  public static final int longClickListener = 11;

  public static final int shareViewModel = 12;

  public static final int text = 13;
}
