package com.hp.impulse.sprocket.util.xmltojson;

import java.io.StringWriter;

/**
 * A JSONStringer is a JSONWriter that writes its JSON text into memory.
 */
public class JSONStringer extends JSONWriter {
    /**
     * Make a fresh JSONStringer. It can be used to build one JSON text.
     */
    public JSONStringer() {
      // Output accumulates in this StringWriter, so toString returns everything written so far.
      super(new StringWriter());
    }

    /**
     * Return the JSON text. This method is used to obtain the product of the
     * JSONStringer instance. It will return <code>null</code> if there was a
     * problem in the construction of the JSON text (such as the calls to 
     * <code>array</code> were not properly balanced with calls to 
     * <code>endArray</code>).
     * @return The JSON text.
     */
    @Override
    public String toString() {
      // Any mode other than 'd' yields null, so call this only after the outermost array or object
      // is closed.
      return this.mode == 'd' ? this.writer.toString() : null;
    }
}
