/*
 * Holds an attachment's draw origin, fill mode, aspect ratio and target as private serializable
 * fields, with no accessors or constructor declared in this class.
 */
package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.DataObject;

import java.io.Serializable;

/**
 * Serializable layout information of an attachment.
 */
final class AttachmentInfo extends DataObject implements Serializable
{
	public static final long serialVersionUID = 9837535000003L;

	@SuppressWarnings("unused")
	private Point2d drawOrigin;
	@SuppressWarnings("unused")
	private FillMode fillMode;
	@SuppressWarnings("unused")
	private double aspectRatio;
	@SuppressWarnings("unused")
	private String target;
}
