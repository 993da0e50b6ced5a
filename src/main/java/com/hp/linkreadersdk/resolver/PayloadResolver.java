package com.hp.linkreadersdk.resolver;

/**
 * Holds no members.
 */
public class PayloadResolver {

}
