// Stand-in for Urban Airship's DisplayContent (com.urbanairship.iam, the push and in-app messaging SDK),
// which no registry serves: what an in-app message shows.
package com.urbanairship.iam;

import com.urbanairship.json.JsonValue;

public interface DisplayContent {
    JsonValue toJsonValue();
}
