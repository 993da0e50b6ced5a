/*
 * Tracks which message ids have been seen by storing them through StoreUtil as one space-separated
 * string under message_id_list. hasNewMessage reports whether any id in a set is missing from that
 * string, and saveMessageListToDB overwrites it with the given set.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class MessageList {
    public static final String MESSAGE_LIST_ID = "message_id_list";

    public static boolean hasNewMessage(Set<String> list, Context context) {
        if (list == null || list.size() <= 0) {
            return false;
        }

        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            String str = iterator.next();

            // The stored list is re-read for every id checked, so n ids mean n reads from
            // StoreUtil.
            if (!hasMessageId(str, context)) {
                return true;
            }
        }

        return false;
    }

    private static boolean hasMessageId(String str, Context context) {
        ArrayList<String> arrayList = getMessageIdListFromDB(context);
        Iterator<String> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            String strTemp = iterator.next();
            // Matching ignores case and trims stored tokens but not the incoming id.
            if (str.equalsIgnoreCase(strTemp.trim()))
                return true;
        }
        return false;
    }

    private static ArrayList<String> getMessageIdListFromDB(Context context) {
        String strMsgIdList = StoreUtil.getValue(MESSAGE_LIST_ID, "", context);
        ArrayList<String> arrayList = new ArrayList<>();
        String[] arrStr = strMsgIdList.split(" ");
        for (String strTemp : arrStr)
            arrayList.add(strTemp);
        return arrayList;
    }

    public static void saveMessageListToDB(Set<String> list, Context context) {
        StringBuffer messageIdList = new StringBuffer();
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            String str = iterator.next();
            // The trailing space adds no extra token on reading, because String.split drops
            // trailing empty strings.
            messageIdList.append(str.trim() + " ");
        }
        StoreUtil.savePair(MESSAGE_LIST_ID, messageIdList.toString(), context);
    }
}
