/*
 * Package-private enum listing four fill modes, starting with Unknown, with no values attached.
 */
package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.Keep;
import com.rentatix.aurasmasdk.annotations.KeepPublicClassMembers;

@Keep
@KeepPublicClassMembers
enum FillMode {
    Unknown,
    AspectFill,
    AspectFit,
    Stretch
}
