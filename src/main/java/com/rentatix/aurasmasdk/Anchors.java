package com.rentatix.aurasmasdk;

import android.graphics.RectF;

import aurasmasdkobfuscated.DataObject;
import aurasmasdkobfuscated.ValuePair;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

/** Three anchor points describing where content is placed in a container, normalised to the container's size. */
public final class Anchors extends DataObject implements Serializable
{
	public static final long serialVersionUID = 9837535000002L;

	/** The three anchor {@link Point3d Point3ds}. */
	private Point3d[] points;

	/**
	 * Static builder method that generates {@link Anchors} with a description of where to display the AR content.
	 * The content will be displayed centered in the container.
	 * 
	 * @param containerWidth The width of the container rectangle in the containing view in pixels.
	 * @param containerHeight The height of the containing rectangle in the containing view in pixels.
	 * @param contentWidth The width of the rectangle to fit inside the container, in pixels.
	 * @param contentHeight The height of the rectangle to fit inside the container, in pixels.
	 * @param type Describes how to fit the content.
	 * @return {@link Anchors} with a description of where to set the content (centering it vertically and horizontally).
	 */
	@KeepFullSDK
	public static Anchors createAnchorsCentred(final int containerWidth, final int containerHeight,
		final int contentWidth, final int contentHeight, final AnchorsFitType type)
	{
		// Content with zero height gives an infinite or NaN size, and nothing here rejects it.
		ValuePair<Float, Float> fitSize = computeFitSize(
			containerWidth, containerHeight,
			contentWidth, contentHeight,
			type
			);

		// Negative when the fitted content is larger than the container, as ASPECT_FILL can give;
		// the content then overhangs both edges equally. Example: container 800x600, content
		// 400x100 with ASPECT_FIT fits to 800x200, so the offsets are (0, 200).
		float offsetX = (containerWidth - fitSize.first) / 2.0f;
		float offsetY = (containerHeight - fitSize.second) / 2.0f;

		// Continuing the 800x600 example, the rectangle (0, 200)-(800, 400) becomes anchors (0,
		// 0.333), (1, 0.333) and (0, 0.667).
		return createAnchorsForRectF(
			containerWidth, containerHeight,
			new RectF(
				offsetX, offsetY,
				offsetX + fitSize.first, offsetY + fitSize.second
				));
	}

	/**
	 * Static builder method that generates {@link Anchors} with a description of where to display the AR content.
	 * The content will be displayed at the given offset in the container.
	 * 
	 * @param containerWidth The width of the container rectangle in the containing view in pixels.
	 * @param containerHeight The height of the containing rectangle in the containing view in pixels.
	 * @param contentWidth The width of the rectangle to fit inside the container, in pixels.
	 * @param contentHeight The height of the rectangle to fit inside the container, in pixels.
	 * @param type Describes how to fit the content.
	 * @param offsetInContainerX A measurement of the offset in the container, in pixels.
	 * @param offsetInContainerY A measurement of the offset in the container, in pixels.
	 * @return {@link Anchors} with a description of where to display the AR content at the given offset.
	 */
	@KeepFullSDK
	public static Anchors createAnchorsOffset(final int containerWidth, final int containerHeight,
		final int contentWidth, final int contentHeight, final AnchorsFitType type,
		final int offsetInContainerX, final int offsetInContainerY)
	{
		// The size still follows the fit type; only the position comes from the caller, and
		// nothing keeps the result inside the container.
		ValuePair<Float, Float> fitSize = computeFitSize(
			containerWidth, containerHeight,
			contentWidth, contentHeight,
			type
			);

		return createAnchorsForRectF(
			containerWidth, containerHeight,
			new RectF(
				offsetInContainerX, offsetInContainerY,
				offsetInContainerX + fitSize.first, offsetInContainerY + fitSize.second
				));
	}

	/**
	 * Static builder method that generates {@link Anchors} with a description of where to display the AR content.
	 * The content will be displayed at the position given by the provided rectangle.
	 * Note that the location is relative to the container, and so the rectangle's x and y position must be in the container's local coordinate space.
	 * 
	 * @param containerWidth The width of the container rectangle to use in the positioning the AR content, in pixels.
	 * @param containerHeight The height of the containing rectangle to use in the positioning the AR content, in pixels.
	 * @param rectInContainer The region where the content will be displayed, in pixels.
	 * @return {@link Anchors} with a description of where to display the AR content in the delimited region.
	 */
	@KeepFullSDK
	public static Anchors createAnchorsForRectF(final int containerWidth, final int containerHeight,
		final RectF rectInContainer)
	{
		// Upper left, upper right and lower left corners, normalised to the container size
		final float floatContainerWidth = containerWidth;
		// The values are widened to float so the divisions below keep fractions. A zero container
		// size gives infinite or NaN coordinates rather than an exception.
		final float floatContainerHeight = containerHeight;
		// The order is fixed as origin, x-edge, y-edge; every consumer reads points[0..2] in this
		// order. Values are normally 0..1 but may fall outside when the content overhangs.
		final Point3d anchor0 =
			new Point3d(rectInContainer.left / floatContainerWidth, rectInContainer.top / floatContainerHeight, 0);
		final Point3d anchor1 =
			new Point3d(rectInContainer.right / floatContainerWidth, rectInContainer.top / floatContainerHeight, 0);
		final Point3d anchor2 =
			new Point3d(rectInContainer.left / floatContainerWidth, rectInContainer.bottom / floatContainerHeight, 0);

		// The bottom-right corner is not stored; three corners of a rectangle are enough to fix
		// the fourth.
		return new Anchors(new Point3d[] { anchor0, anchor1, anchor2 });
	}

	/**
	 * Computes the size to fit in a given frame with the given type.
	 * 
	 * @param frameWidth The width of the frame.
	 * @param frameHeight The height of the frame.
	 * @param width The width to fit in the frame.
	 * @param height The height to fit in the frame.
	 * @param type The way to fit it in the frame.
	 * @return The resulting width and height in a {@code ValuePair<Float, Float>}.
	 */
	private static ValuePair<Float, Float> computeFitSize(final int frameWidth, final int frameHeight,
		final int width, final int height, final AnchorsFitType type)
	{
		ValuePair<Float, Float> fitSize;

		// A null type throws NullPointerException in the switch.
		switch (type)
		{
		case ASPECT_FIT:
			fitSize = computeAspectFit(
				frameWidth, frameHeight,
				width, height
				);
			break;
		case ASPECT_FILL:
			fitSize = computeAspectFill(
				frameWidth, frameHeight,
				width, height
				);
			break;
		case STRETCH:
			fitSize = new ValuePair<Float, Float>((float) frameWidth, (float) frameHeight);
			break;
		// Unreachable for the current constants; any new fit type behaves like STRETCH until it
		// gets its own case.
		default:
			fitSize = new ValuePair<Float, Float>((float) frameWidth, (float) frameHeight);
			break;
		}

		return fitSize;
	}

	/**
	 * Computes the width and height to fit it in the frame preserving aspect ratio.
	 * 
	 * @param frameWidth The width of the frame.
	 * @param frameHeight The height of the frame.
	 * @param width The width of the content.
	 * @param height The height of the content.
	 * @return A {@code ValuePair<Float, Float>} containing the frame to use in the layout.
	 */
	private static ValuePair<Float, Float> computeAspectFit(final int frameWidth, final int frameHeight,
		final int width, final int height)
	{
		float newWidth = frameWidth;
		float newHeight = frameHeight;

		// The float cast avoids integer division; 400/100 would be exact, but 3/2 would truncate
		// to 1. A zero height gives Infinity here.
		float imageAspectRatio = (float) width / height;
		float containerAspectRatio = (float) frameWidth / frameHeight;

		// Wider content is limited by the frame width. Example: frame 800x600, content 4:1 gives
		// 800x200; content 1:1 gives 600x600.
		if (imageAspectRatio > containerAspectRatio)
		{
			newHeight = newWidth / imageAspectRatio;
		}
		else
		{
			newWidth = newHeight * imageAspectRatio;
		}

		return new ValuePair<Float, Float>(newWidth, newHeight);
	}

	/**
	 * Computes the width and height to fill the frame preserving aspect ratio.
	 * 
	 * @param frameWidth The width of the frame.
	 * @param frameHeight The height of the frame.
	 * @param width The width of the content.
	 * @param height The height of the content.
	 * @return A {@code ValuePair<Float, Float>} containing the frame to use in the layout.
	 */
	private static ValuePair<Float, Float> computeAspectFill(int frameWidth, int frameHeight, int width, int height)
	{
		float newWidth = frameWidth;
		float newHeight = frameHeight;

		float imageAspectRatio = (float) width / height;
		float containerAspectRatio = (float) frameWidth / frameHeight;

		// The opposite choice to aspect fit: the content covers the whole frame and overflows on
		// one axis. Example: frame 800x600, content 4:1 gives 2400x600.
		if (imageAspectRatio > containerAspectRatio)
		{
			newWidth = newHeight * imageAspectRatio;
		}
		else
		{
			newHeight = newWidth / imageAspectRatio;
		}

		return new ValuePair<Float, Float>(newWidth, newHeight);
	}

	/**
	 * The array is stored as given, without a length or null check; isValid is the check.
	 */
	@JsonCreator
	public Anchors(final Point3d[] points)
	{
		this.points = points;
	}

	/**
	 * Writes the three points in a String format wrapped in parenthesis.
	 * 
	 * @return The required string representation.
	 */
	final String formatPoints()
	{
		// Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale is. This
		// throws if the points fail isValid.
		return String.format(Locale.ENGLISH, "(%1$f,%2$f,%3$f) (%4$f,%5$f,%6$f) (%7$f,%8$f,%9$f)",
			points[0].x, points[0].y, points[0].z,
			points[1].x, points[1].y, points[1].z,
			points[2].x, points[2].y, points[2].z);
	}

	/**
	 * Determines if the anchors are valid or not.
	 * It is considered valid if it has three valid points.
	 * 
	 * @return boolean indicating if the Anchors is valid or not.
	 */
	final boolean isValid()
	{
		return points != null && points.length == 3 && points[0] != null && points[1] != null && points[2] != null;
	}

	@Override public final boolean equals(final Object obj)
	{
		boolean result = false;

		if (obj == null)
		{
			result = false;
		}
		else if (!(obj instanceof Anchors))
		{
			result = false;
		}
		else
		{
			Anchors o = (Anchors) obj;
			// Compared element by element using Point3d.equals; two null arrays count as equal.
			result = Arrays.equals(o.points, points);
		}
		return result;
	}

}
