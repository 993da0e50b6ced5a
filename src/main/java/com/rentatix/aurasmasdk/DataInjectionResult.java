package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Class to hold results about injecting data. The class holds information
 * on whether the aura or the script were found, whether the script was
 * loaded, as well as any script error message. 
 */
@JniObject
public class DataInjectionResult {
        /**
         * Fields are public and mutable because the class is marked for JNI, which reads or writes
         * them directly.
         */
        public boolean auraFound;
        public boolean scriptFound;
        public boolean scriptLoaded;
        public String scriptError;
        
        /**
         * The JNI side may build instances through this constructor, so its parameter order must
         * stay as it is.
         */
        public DataInjectionResult(boolean auraFound, boolean scriptFound, boolean scriptLoaded, String scriptError) {
        	this.auraFound = auraFound;
        	this.scriptFound = scriptFound;
        	this.scriptLoaded = scriptLoaded;
        	this.scriptError = scriptError;
        }
}
