/*
 * Walks from clazz up through each superclass, stopping before Object, and collects declared
 * fields of any visibility that carry the annotation.
 */
package com.cyvotia.core.utils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reflection helpers for annotation-driven mapping.
 */
public class ReflectionUtils {

    /**
     * @return the fields of clazz and its superclasses that carry the annotation, in declaration
     * order, the class's own fields first
     */
    public static Set<Field> findFieldsWithAnnotation(Class<?> clazz, Class<? extends Annotation> annotation) {
        // LinkedHashSet keeps the order of collection, with subclass fields before inherited ones.
        Set<Field> fields = new LinkedHashSet<>();
        // An interface has no superclass, so only its own fields are read. A null clazz gives an
        // empty set.
        for (Class<?> current = clazz; current != null && current != Object.class; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (field.isAnnotationPresent(annotation)) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
