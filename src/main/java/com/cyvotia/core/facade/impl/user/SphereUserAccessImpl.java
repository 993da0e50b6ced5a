/*
 * Adds a partner ticket request to the user access facade and reuses the authentication API that
 * the parent keeps as a protected field. getPartnerTicket returns an anonymous builder whose
 * executable passes the partner ID and the caller's listener straight to the authentication API.
 * Nothing is sent until execute is called, and each execute sends its own request.
 */
package com.cyvotia.core.facade.impl.user;

import com.cyvotia.authentication.communication.responses.GetPartnerTicketResponse;
import com.cyvotia.authentication.interfaces.AuthenticationAPI;
import com.cyvotia.authentication.model.enums.GetPartnerTicketError;
import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.facade.interfaces.SphereUserAccess;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.user.interfaces.UserAPI;

/**
 * Implementation inner access to user data
 */
public class SphereUserAccessImpl extends UserAccessImpl implements SphereUserAccess {
    /**
     * Both APIs are held by the parent; this class keeps no state of its own.
     */
    public SphereUserAccessImpl(UserAPI userApi, AuthenticationAPI authenticationApi) {
        super(userApi, authenticationApi);
    }

    @Override
    public RequestBuilder<GetPartnerTicketResponse, GetPartnerTicketError> getPartnerTicket(final String partnerId) {
        return new RequestBuilder<GetPartnerTicketResponse, GetPartnerTicketError>() {
            @Override
            public Executable<GetPartnerTicketResponse, GetPartnerTicketError> build() {
                return new Executable<GetPartnerTicketResponse, GetPartnerTicketError>() {
                    @Override
                    public void execute(RequestListener<GetPartnerTicketResponse, GetPartnerTicketError> callback) {
                        // The partner ID is captured when getPartnerTicket is called and is not
                        // checked here.
                        mAuthenticationApi.getPartnerTicket(partnerId, callback);
                    }
                };
            }
        };
    }
}
