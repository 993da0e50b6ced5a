// Stand-in for the img.ly SDK's brush painting model (not served by any registry): the strokes of the BrushSettings layer,
// with the members that the tree's IMGLYFileWriter reads.
package ly.img.android.pesdk.backend.brush.models

import java.util.concurrent.locks.ReentrantLock
import ly.img.android.pesdk.utils.FloatPointList

class Brush(val radius: Double, val hardness: Float, val color: Int)

class PaintChunk(val brush: Brush, val points: FloatPointList)

class PaintChunkList {
    private val lock = ReentrantLock()
    private val chunks = ArrayList<PaintChunk>()
    val size: Int get() = chunks.size
    operator fun get(index: Int): PaintChunk = chunks[index]
    fun add(chunk: PaintChunk) { chunks.add(chunk) }
    fun lock() = lock.lock()
    fun unlock() = lock.unlock()
}

class Painting {
    val paintChunks = PaintChunkList()
}
