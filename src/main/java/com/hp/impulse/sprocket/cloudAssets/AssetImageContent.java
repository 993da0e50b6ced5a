/*
 * Lists images still needing download and reports cached file paths.
 */
package com.hp.impulse.sprocket.cloudAssets;

import java.util.List;

public interface AssetImageContent {

    List<ImageContent> getImageContent(ImageContentOnSetPathCallback onSetPathCallback);

    String[] getImageFilePaths();
}
