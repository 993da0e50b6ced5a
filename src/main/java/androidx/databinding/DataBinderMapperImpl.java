/*
 * Registers the app's own generated mapper, so the merged mapper can resolve the app's layouts to
 * bindings.
 */
package androidx.databinding;

/** Written in the form the data-binding compiler gives: DataBindingUtil loads this class by name and asks the app's mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.hp.impulse.sprocket.DataBinderMapperImpl());
    }
}
