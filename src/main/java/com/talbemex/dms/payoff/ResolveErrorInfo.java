/*
 * Error codes a resolve can end with, where None means no error; Resolver extends this class so it
 * can name them unqualified.
 */
package com.talbemex.dms.payoff;

/**
 * The outcome of resolving a payload at the resolver server.
 */
public class ResolveErrorInfo {
    public enum ErrorType {
        None,
        Error_Not_Started,
        Error_Default_Credentials,
        Error_Invalid_Credentials,
        Error_Network,
        Error_Invalid_Response,
        Error_Unsupported_Resolver,
        Error_Service_Not_Available
    }
}
