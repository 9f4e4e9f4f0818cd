package androidx.databinding;

/**
 * What the data-binding compiler generates: the mapper DataBindingUtil looks up by this name,
 * merging the app's own mapper (which brings the base adapters' mapper with it).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.quavotix.caricature.maker.DataBinderMapperImpl());
  }
}
