package androidx.databinding;

/** DataBindingUtil loads this class by name; it hands on to the app's mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.ralvotia.DataBinderMapperImpl());
    }
}
