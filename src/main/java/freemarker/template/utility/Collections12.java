/*
 * Provides immutable one-entry map, one-element list and empty map implementations behind static
 * factories and a shared empty-map constant. Each class extends AbstractMap or AbstractList and
 * answers lookups by comparing directly against its stored contents, so put and add stay with the
 * base classes, which throw UnsupportedOperationException. The singleton map builds its key, value
 * and entry views lazily and reuses them. All equality checks go through one null-tolerant helper.
 */
package freemarker.template.utility;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Immutable singleton and empty collection implementations.
 */
public class Collections12 {
    
    /** This class is not meant to be instantiated. */
    private Collections12() {}
    
    /**
     * Null is accepted for both key and value; each call builds a new map.
     */
    public static Map singletonMap(Object key, Object value) {
        return new SingletonMap(key, value);
    }
    
    public static List singletonList(Object o) {
        return new SingletonList(o);
    }
    
    /**
     * Shared single instance, since the EmptyMap constructor is private and no other instance is
     * created here.
     */
    public static final Map emptyMap = new EmptyMap();
    
    /**
     * Calls equals on the first argument, so in lookups the caller's probe object decides
     * equality; two nulls count as equal.
     */
    private static boolean nullSafeEquals(final Object o1, final Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }
    
    private static class SingletonMap extends AbstractMap 
    implements Serializable
    {
        /**
         * These view caches are transient, so after deserialization they are null and get rebuilt
         * on first access by the null checks below.
         */
        private transient Set keySetCache;
        private transient Set entrySetCache;
        private transient Collection valuesCache;
        
        SingletonMap(Object key, Object value)
        {
            keySetCache = null;
            entrySetCache = null;
            valuesCache = null;
            this.key = key;
            this.value = value;
        }
        
        public boolean containsKey(Object key)
        {
            // With a null stored key, containsKey(null) is true and containsKey("x") is false.
            return nullSafeEquals(key, this.key);
        }
        
        public boolean containsValue(Object value)
        {
            return nullSafeEquals(value, this.value);
        }
        
        public Object get(Object key)
        {
            // Returns null both for a missing key and for a matching key whose value is null; use
            // containsKey to tell these apart.
            return !nullSafeEquals(key, this.key) ? null : this.value;
        }
        
        public Set keySet()
        {
            if(keySetCache == null)
                keySetCache = Collections.singleton(key);
            return keySetCache;
        }
        
        public Set entrySet()
        {
            // The entry is built once, so repeated calls return the same set, holding the same
            // entry object.
            if(entrySetCache == null)
                entrySetCache = Collections.singleton(new SingletonEntry(key, value));
            return entrySetCache;
        }
        
        public Collection values()
        {
            if(valuesCache == null)
                valuesCache = Collections.singleton(value);
            return valuesCache;
        }
        
        public boolean isEmpty()
        {
            return false;
        }
        
        public int size()
        {
            return 1;
        }
        
        /**
         * Holds its own copies of key and value, so it does not depend on the enclosing map after
         * construction.
         */
        private static class SingletonEntry
        implements Map.Entry {
            
            public Object getKey()
            {
                return key;
            }
            
            public Object getValue()
            {
                return value;
            }
            
            public Object setValue(Object value)
            {
                throw new UnsupportedOperationException();
            }
            
            public boolean equals(Object o)
            {
                if(!(o instanceof Map.Entry)) {
                    return false;
                } else {
                    Map.Entry e = (Map.Entry)o;
                    // Accepts any Map.Entry implementation, comparing key and value with the
                    // null-tolerant helper.
                    return nullSafeEquals(e.getKey(), key) && nullSafeEquals(e.getValue(), value);
                }
            }
            
            public int hashCode()
            {
                // Follows the Map.Entry hash rule of key hash XOR value hash, treating null as 0;
                // key "a" (hash 97) with a null value gives 97.
                return (key != null ? key.hashCode() : 0) ^ (value != null ? value.hashCode() : 0);
            }
            
            public String toString()
            {
                return key + "=" + value;
            }
            
            final Object key;
            final Object value;
            
            SingletonEntry(Object key, Object value)
            {
                this.key = key;
                this.value = value;
            }
        }
        
        private final Object key;
        private final Object value;
    }

    private static class SingletonList extends AbstractList
    implements Serializable
    {
        
        SingletonList(Object element)
        {
            this.element = element;
        }
        
        public boolean contains(Object o)
        {
            // Same null rule as the map: contains(null) is true only when the stored element is
            // null.
            return nullSafeEquals(o, element);
        }
        
        public int size()
        {
            return 1;
        }
        
        public Object get(int index)
        {
            // Only index 0 is valid; get(5) throws with the message "Index: 5, Size: 1".
            if(index != 0)
            {
                throw new IndexOutOfBoundsException(new StringBuffer().append("Index: ").append(index).append(", Size: 1").toString());
            } else
            {
                return element;
            }
        }
        
        private final Object element;
    }

    private static final class EmptyMap extends AbstractMap
    implements Serializable {
        
        private EmptyMap() {}
        
        public Set keySet()
        {
            // The same empty set serves as the values collection, since nothing needs a distinct
            // empty Collection type.
            return Collections.EMPTY_SET;
        }
        
        public Collection values()
        {
            return Collections.EMPTY_SET;
        }
        
        public Set entrySet()
        {
            return Collections.EMPTY_SET;
        }
        
        public boolean equals(Object o)
        {
            // Equal to any Map of size 0, whatever its implementation.
            return (o instanceof Map) && ((Map)o).size() == 0;
        }
        
        public boolean containsKey(Object key)
        {
            return false;
        }
        
        public boolean containsValue(Object value)
        {
            return false;
        }
        
        public Object get(Object key)
        {
            return null;
        }
        
        public int hashCode()
        {
            // Matches the Map hash rule, which sums entry hashes, giving 0 for no entries.
            return 0;
        }
        
        public boolean isEmpty()
        {
            return true;
        }
        
        public int size()
        {
            return 0;
        }
    }
    
}
