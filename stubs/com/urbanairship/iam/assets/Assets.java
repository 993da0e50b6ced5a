// Stand-in for Urban Airship's Assets (com.urbanairship.iam.assets, the push and in-app messaging SDK),
// which no registry serves: the files an in-app message was prepared with (a folder of its own).
package com.urbanairship.iam.assets;

import java.io.File;

public class Assets {

    private final File rootDirectory;

    public Assets(File rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    public File file(String key) {
        return new File(rootDirectory, String.valueOf(key.hashCode()));
    }
}
