/*
 * Read-only holder for the fields that describe a validated auth token, all kept as plain strings.
 */
package com.hp.linkreadersdk.api.linkApiCalls.objects;

/**
 * No setter or constructor assigns these fields, so they are filled by same-package field access
 * or by reflection.
 */
public class AuthTokenValidation{
    String serviceName;
    String scope;
    String apiVersion;
    String endDate;
    String createdDate;
    String clientId;

    public String getServiceName() {
        return serviceName;
    }

    public String getScope() {
        return scope;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getClientId() {
        return clientId;
    }
}
