package ly.img.android.serializer._3.type

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.Writer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Helper class to output typeless data as Json
 */
object IMGLYJsonWriter {

    /**
     * Output Json from Map<String, *>
     *
     * @param data structure to write as json
     * @param output OutputStream
     */
    @Throws(IOException::class)
    fun writerJson(data: Map<String, *>, output: OutputStream) {
        // toByteArray() uses UTF-8 by default, so the bytes match writerJsonAsByteArray for the
        // same data.
        output.write(
                writerJsonAsString(data).toByteArray()
        )
    }

    /**
     * Output Json from Map<String, *>
     *
     * @param data structure to write as json
     * @return ByteArray
     */
    fun writerJsonAsByteArray(data: Map<String, *>): ByteArray {
        return writerJsonAsString(data).toByteArray()
    }

    /**
     * Output Json from Map<String, *>
     *
     * @param data structure to write as json
     * @param output Writer
     */
    @Throws(IOException::class)
    fun writerJson(data: Map<String, *>, output: Writer) {
        output.write(
                writerJsonAsString(data)
        )
    }

    /**
     * Output Json from Map<String, *>
     *
     * @param data structure to write as json
     * @param output File
     */
    @Throws(IOException::class)
    fun writerJson(data: Map<String, *>, output: File) {
        // use closes the stream even when writing throws, and the file is truncated rather than
        // appended to.
        FileOutputStream(output).use {
            writerJson(data, it)
        }
    }

    /**
     * Output Json from Map<String, *>
     *
     * @param data structure to write as json
     * @return String
     */
    fun writerJsonAsString(data: Map<String, *>): String {
        return dataToJson(data).toString()
    }

    @Throws(JSONException::class)
    fun dataToJson(data: Any?): Any? {
        // Maps, Lists and Arrays are converted recursively, so nested collections become
        // JSONObject or JSONArray at any depth, and every other value is returned unchanged for
        // JSONObject.put or JSONArray.put to accept or reject.
        if (data is Map<*, *>) {
            val obj = JSONObject()

            for ((key, value) in data) {
                // Keys are stringified with "$key", so a null key becomes "null", and two keys
                // with the same string form collapse to the last one written.
                obj.put("$key", dataToJson(value))
            }
            return obj
        }

        if (data is List<*>) {
            val array = JSONArray()
            for (value in data) {
                array.put(dataToJson(value))
            }

            return array
        }

        if (data is Array<*>) {
            val array = JSONArray()
            for (value in data) {
                array.put(dataToJson(value))
            }

            return array
        }

        return data
    }
}
