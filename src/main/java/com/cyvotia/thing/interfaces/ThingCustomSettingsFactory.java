package com.cyvotia.thing.interfaces;

import java.lang.reflect.Type;

/**
 * Interface for Custom Settings factory for model objects that thing uses.
 * @param <T> Type of ThingModel class
 * @param <S> Type of server class for representing custom settings of Thing
 */
public interface ThingCustomSettingsFactory<T, S> {

    /**
     * Contains generic Type for specific Thing object that will be returned from request call.
     * @return Type of Thing model that will create of server model
     */
    Type getCustomSettingModelType();

    /**
     * Contains generic Type for response model that holds Specific implementation of model object that will be returned from request call.
     * @return Type of Thing customSettings model that will create of server model
     */
    Type getCustomSettingsServerModelType();

    /**
     * Creates server model for specific Thing type custom settings, from model given in parameter. The model returned from
     * this method will be the model that is used to serialize object into JSON.
     *
     * @param customSettingModel model to create object from
     * @return Server model for specific custom settings
     */
    S createRequestObject(T customSettingModel);

    /**
     * Creates model for specific Thing type custom setting from a server model. The model returned from
     * this method will be the model that is exposed from manager.
     *
     * @param serverModelObject Server model object de-serialized from returned JSON
     * @return custom settings Model for specific custom settings
     */
    T createModel(S serverModelObject);
}
