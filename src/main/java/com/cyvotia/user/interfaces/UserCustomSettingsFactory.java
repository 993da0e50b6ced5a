/*
 * Converts between a custom-settings model T and a server object S in both directions, and exposes
 * the reflection Type of each.
 */
package com.cyvotia.user.interfaces;

import java.lang.reflect.Type;

public interface UserCustomSettingsFactory<T, S> {
  T createModel(S object);

  S createRequestObject(T object);

  Type getCustomSettingModelType();

  Type getCustomSettingsServerModelType();
}
