package androidx.databinding;

/**
 * Written in place of the mapper the data-binding compiler generates. DataBindingUtil creates it in
 * its static initializer and asks it for every binding; it hands on to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.meltavex.meltavex2.DataBinderMapperImpl());
  }
}
