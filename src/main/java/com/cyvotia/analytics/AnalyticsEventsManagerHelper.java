/*
 * Builds two of the parameter maps the dispatcher merges. Predefined parameters come from the
 * event's origin. Custom parameters come from annotated fields read by reflection, followed by the
 * event's own parameter map.
 */
package com.cyvotia.analytics;

import android.text.TextUtils;

import com.cyvotia.core.utils.ReflectionUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Extract generic analytics event parameters
 */
public class AnalyticsEventsManagerHelper {

    public static Map<String, String> extractPredefinedParameters(AbstractAnalyticsEvent event) {
        Map<String, String> returnMap = new HashMap<>();

        EventOrigin eventOriginEnum = event.getEventOrigin();
        if (eventOriginEnum != null) {
            // The value is the enum constant name, e.g. "App"; the key is left out when the origin
            // is null.
            returnMap.put("event_origin", eventOriginEnum.name());
        }

        return returnMap;
    }

    public static Map<String, String> extractCustomParameters(AbstractAnalyticsEvent event) {
        Map<String, String> returnMap = new HashMap<>();

        // Searches the event's runtime class, not the declared parameter type.
        Set<Field> fields = ReflectionUtils.findFieldsWithAnnotation(event.getClass(), CustomEventParameter.class);

        if (fields.size() != 0) {

            for (Field field : fields) {

                CustomEventParameter eventParameterAnnotation = field.getAnnotation(CustomEventParameter.class);
                String key = eventParameterAnnotation.value(); //get annotation key
                String value = null;

                try {
                    // Needed because annotated fields such as mScreenName are private.
                    field.setAccessible(true);
                    Object objectValue = field.get(event);
                    if (objectValue != null) {
                        value = objectValue.toString();
                    }

                    // An empty key, a null value or an empty value adds nothing, so unset fields
                    // are omitted.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        returnMap.put(key, value);
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read is logged and skipped; the remaining fields are
                    // still processed.
                    Timber.e(e); //Reflexion exception
                }
            }
        }

        //Add properties map data
        returnMap.putAll(event.getParametersMap());

        // getParametersMap entries were added last, so they replace annotated-field values with
        // the same key.
        return returnMap;
    }
}
