/*
 * Profile-details builder whose setters return itself, so names and custom values can be chained
 * into one update; on success the listener gets a UserMeModel, unlike the other update-me
 * requests, which return no value.
 */
package com.cyvotia.core.facade.impl.user.builders.updateMe;

import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.enums.UpdateUserError;

import java.io.Serializable;
import java.util.List;

public interface UpdateMeWithDetailsStepRequestBuilder extends RequestBuilder<UserMeModel, UpdateUserError>
{
    UpdateMeWithDetailsStepRequestBuilder withFirstName(String firstName);

    UpdateMeWithDetailsStepRequestBuilder withLastName(String lastName);

    UpdateMeWithDetailsStepRequestBuilder withCustomValue(String key, Serializable customValue);

    UpdateMeWithDetailsStepRequestBuilder withCustomValue(String key, List<Serializable> customValue);

    UpdateMeWithDetailsStepRequestBuilder removeCustomValue(String key);
}
