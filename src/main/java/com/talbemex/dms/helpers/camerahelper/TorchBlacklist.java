/*
 * Answers whether a device model may use the torch by checking it against a fixed list of model
 * names; a listed name means unsupported, and any other name means supported.
 */
package com.talbemex.dms.helpers.camerahelper;

import java.util.LinkedList;
import java.util.List;

class TorchBlacklist
{
    private static final List<String> mBlackList;

    static
    {
        mBlackList = new LinkedList<String>();

        mBlackList.add("Nexus One");
        mBlackList.add("Da Google Phone");
        mBlackList.add("Acer Liquid");
        mBlackList.add("HTC HD2");
        mBlackList.add("ADR6300");
        mBlackList.add("SPH-P100");
        mBlackList.add("Nexus One");

        mBlackList.add("Nexus One");
        mBlackList.add("Ally");
    }

    /**
     * The match is exact and case-sensitive through List.contains, and a null model is reported as
     * supported because the list holds no null entry.
     */
    public static boolean isSupported(String model) {
        return !mBlackList.contains(model);
    }
}
