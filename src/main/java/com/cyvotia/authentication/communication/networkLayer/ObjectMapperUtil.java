/*
 * Turns a map of consent ids to boolean values into the list of ConsentRequestObject.ConsentBean
 * entries that consent requests carry.
 */
package com.cyvotia.authentication.communication.networkLayer;

import com.cyvotia.authentication.model.ConsentRequestObject;

import java.util.ArrayList;
import java.util.Map;

public class ObjectMapperUtil {

    public static ArrayList<ConsentRequestObject.ConsentBean> transformConsentMap(Map<String, Boolean> consentMap) {
        // A null map returns null rather than an empty list, while an empty map returns an empty
        // list.
        if (consentMap == null) {
            return null;
        }
        ArrayList<ConsentRequestObject.ConsentBean> result = new ArrayList<>();
        // List order follows the map's key iteration order, and a null value is passed to the bean
        // as is.
        for (String id : consentMap.keySet()) {
            Boolean consentValue = consentMap.get(id);
            result.add(new ConsentRequestObject.ConsentBean(id, consentValue));

        }
        return result;
    }


}
