package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;

/**
 * Use the {link AnchorsFitType aspect fit type} when you create 
 * {@link com.rentatix.aurasmasdk.Anchors Anchors} and when you fit the AR content 
 * in the container. 
 * The aspect fit mode will fit the content proportionately while making sure that the full content fits within the container.
 * The aspect fill mode will fit the content proportionately while ensuring that the container is completely filled with the content.
 * The stretch mode will stretch the content to fill the container, possibly modifying the content's proportions.
 * The aspect fit mode lets you ensure that the content is not cropped,
 * while the aspect fill mode ensures that the container is filled.
 * Both of these modes preserve the content's proportions. 
 * 
 * @see com.rentatix.aurasmasdk.Anchors#createAnchorsCentred(int, int, int, int, AnchorsFitType)
 */
@KeepFullSDK
public enum AnchorsFitType
{
	/**
	 * The aspect fit type will fit the content proportionately, ensuring that
	 * the full content fits within the container.
	 * 
	 * @see com.rentatix.aurasmasdk.Anchors#createAnchorsCentred(int, int, int, int, AnchorsFitType)
	 */
	@KeepFullSDK
	ASPECT_FIT,

	/**
	 * The aspect fill type will fit the content proportionately, ensuring that the
	 * container is completely filled with the content.
	 * 
	 * @see com.rentatix.aurasmasdk.Anchors#createAnchorsCentred(int, int, int, int, AnchorsFitType)
	 */
	@KeepFullSDK
	ASPECT_FILL,

	/**
	 * The stretch type will stretch the content to fill the container, possibly modifying
	 * the content's proportions. 
	 * 
	 * @see com.rentatix.aurasmasdk.Anchors#createAnchorsCentred(int, int, int, int, AnchorsFitType)
	 */
	@KeepFullSDK
	STRETCH,
}
