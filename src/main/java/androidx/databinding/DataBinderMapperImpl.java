package androidx.databinding;

/**
 * The merged mapper that DataBindingUtil loads by this name; in a Gradle build the data-binding
 * compiler generates it. It delegates to the app's mapper, which brings in the base adapters'.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.melrario.authenticator.DataBinderMapperImpl());
  }
}
