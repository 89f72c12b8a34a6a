package androidx.databinding;

/**
 * The mapper DataBindingUtil starts from: it hands every lookup to the app's mapper, which chains
 * the library mappers and the layouts' own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.evritro.navigation.DataBinderMapperImpl());
    }
}
