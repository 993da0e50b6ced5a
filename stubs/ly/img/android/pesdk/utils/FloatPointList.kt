// Stand-in for the img.ly SDK's FloatPointList (not served by any registry): a list of x,y points mapped through a Matrix.
package ly.img.android.pesdk.utils

import android.graphics.Matrix

class FloatPointList(private var points: FloatArray = FloatArray(0)) {
    fun createArray(): FloatArray = points.copyOf()
    fun mapPoints(matrix: Matrix): FloatPointList {
        matrix.mapPoints(points)
        return this
    }
}
