/*
 * Privacy levels a channel can have; each constant carries the lowercase label that CreateService
 * sends to the server as the privacy parameter.
 */
package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;

//===============================================================================================//
// Enumeration representing the privacy settings for a channel
//===============================================================================================//
@KeepFullSDK
public enum ChannelPrivacy {
                /**
                 * Channel stores these by ordinal, so the declaration order must stay fixed.
                 */
                @KeepFullSDK Unknown("unknown"),
                @KeepFullSDK Public("public"),
                @KeepFullSDK Private("private");

                private final String label;
                private ChannelPrivacy(String label) {
                                this.label = label;
                }

                final String getLabel() {
                                return this.label;
                }
}
