/*
 * Holds the outcome of one resolve: the payload, a time value, an error type, and for the first
 * constructor the payoff content and result string. isSuccessful compares the error with None. The
 * first constructor always sets None, the second takes the error from the caller, and the third
 * sets Error_Invalid_Response.
 */
package com.talbemex.dms.imported.resolver;

import com.talbemex.dms.payoff.PayoffContent;
import com.talbemex.dms.payoff.ResolveErrorInfo;
import com.talbemex.dms.payload.Payload;

public class ResolvedContainer
{
    private final Payload mPayload;
    private PayoffContent mData;
    private final ResolveErrorInfo.ErrorType mError;
    private String mResult;
    private final int mResolveTime;

    public ResolvedContainer(Payload payload, PayoffContent data, String result, int time) {
        mPayload = payload;
        mData = data;
        mResult = result;
        mResolveTime = time;
        mError = ResolveErrorInfo.ErrorType.None;
    }

    public ResolvedContainer(Payload payload, String result, ResolveErrorInfo.ErrorType errorType, int time) {
        mPayload = payload;
        mResult = result;
        mError = errorType;
        mResolveTime = time;
    }

    /**
     * Leaves content and result null, so getContentData and getResult return null here.
     */
    public ResolvedContainer(Payload payload, int time){
        mPayload = payload;
        mResolveTime = time;
        mError = ResolveErrorInfo.ErrorType.Error_Invalid_Response;
    }

    public Payload getPayload() {
        return mPayload;
    }



    public PayoffContent getContentData() {
        return mData;
    }

    public int getTime() {
        return mResolveTime;
    }

    public ResolveErrorInfo.ErrorType getError() {
        return mError;
    }

    public boolean isSuccessful() {
        return mError == ResolveErrorInfo.ErrorType.None;
    }

    public String getResult() {
        return mResult;
    }
}
