/*
 * Holds a serializable 2D point that Jackson builds from a numeric array, reading x and y from its
 * first two entries.
 */
package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.BaseModel;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.io.Serializable;

/**
 * A 2D point representation. A convenience class.
 */
final class Point2d extends BaseModel implements Serializable
{
    public static final long serialVersionUID = 9837535000005L;

    double x;

    double y;

    @JsonCreator public Point2d(final double[] list)
    {
        // A null or shorter array gives (0, 0); entries after the second are ignored.
        if (list != null && list.length >= 2)
        {
            this.x = list[0];
            this.y = list[1];
        }
        else
        {
            this.x = 0;
            this.y = 0;
        }
    }
}
