package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.CloudController;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.util.HashMap;
import java.util.Map;

//===============================================================================================//
// CloudService - One instance exists per RentatixContext. Starting or stopping the service
// forwards the new state to its controller, if one has been set.
//===============================================================================================//

@KeepFullSDK
final public class CloudService { 

        private CloudService() {
                this.running = false;
        }

        /**
        * Returns the instance of this service associated with the given RentatixContext.
        */
        @KeepFullSDK
        static public CloudService getService(RentatixContext rentatixContext) throws RentatixException {
                if (rentatixContext != null) {
                        CloudService instance = instances.get(rentatixContext);
                        if (instance == null) {
                                instance = new CloudService();
                                instances.put(rentatixContext, instance);
                        }
                        return instance;
                }

                RentatixErrorType errorType = RentatixErrorType.RENTATIX_CONTEXT_IS_NULL;
                // A null context is reported by exception rather than by a null result.
                throw new RentatixException(null, new NullPointerException("rentatixContext is null"), errorType);
        }

        /**
        * Start the CloudService. If it was not running, the controller (if set) is switched on.
        */
        @KeepFullSDK
        final public void start() {
                // Only a not-running to running transition reaches the controller, so repeated
                // start calls switch it on once.
                synchronized (this) {
                        if (!this.running) {
                                if (this.controller != null) {
                                        this.controller.setRunning(true);
                                }
                        }                        
                        this.running = true;
                }
        }

        /**
        * Stop the CloudService. If it was running, the controller (if set) is switched off.
        */
        @KeepFullSDK
        final public void stop() {
                // Only a running to not-running transition reaches the controller, so repeated
                // stop calls switch it off once.
                synchronized (this) {
                        if (this.running) {
                                if (this.controller != null) {
                                        this.controller.setRunning(false);
                                }
                        }
                        this.running = false;
                }
        }

        /**
         * Unsynchronized; a controller set while already running is not told the current state, it
         * only hears the next transition.
         */
        final void setController(CloudController controller) {
                this.controller = controller;
        }

        /**
        * Returns true or false based on if the CloudService has started or stopped.
        */
        @KeepFullSDK
        final public boolean isRunning() {
                synchronized (this) {
                        return this.running;
                }
        }

        // When the cloud service is started or stopped, it tells the controller, which does the actual work. 
        private CloudController controller;

        // a flag indicating whether the service is running 
        private boolean running;
        
        /**
         * Keyed by context identity or equality as RentatixContext defines it.
         */
        static private Map<RentatixContext, CloudService> instances = new HashMap<RentatixContext, CloudService>();

}
