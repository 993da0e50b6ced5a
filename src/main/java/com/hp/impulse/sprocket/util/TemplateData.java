/*
 * Holds one parsed print template: its SVG artwork, size, background color and image, and its text
 * and icon boxes keyed by the ID constants. It also keeps direct references to the user icon,
 * picture, description and username boxes. The nested box types carry placement bounds along with
 * the styling or asset paths each box needs.
 */
package com.hp.impulse.sprocket.util;

import android.graphics.RectF;

import com.caverock.androidsvg.SVG;

import java.util.HashMap;
import java.util.Map;

public class TemplateData {
    public static final String ID_COMMENTS = "comments";
    public static final String ID_LIKES = "likes";
    public static final String ID_DESCRIPTION = "description";
    public static final String ID_DATE = "date";
    public static final String ID_LOCATION = "location";
    public static final String ID_USERNAME = "username";
    public static final String ID_USERICON = "userimage";
    public static final String ID_PIC_BOX = "picBox";
    public static final String ID_USERMASKICON = "userMaskImage";
    public static final String ID_ISO = "ISO";
    public static final String ID_SHUTTER = "shutter";
    public static final String ID_CALENDAR = "calendar";

    public SVG artwork;
    /**
     * Width and height are floats, so the task's width/height division keeps its fraction.
     */
    public float width;
    public float height;
    public int backgroundColor;
    public String backgroundImage;

    public final Map<String, TextBox> textBoxen = new HashMap<>(10);
    /**
     * The generator task loads one bitmap for each entry under the same id and reads the
     * ID_USERICON entry as the author picture box.
     */
    public final Map<String, IconBox> iconBoxen = new HashMap<>(10);

    public IconBox userIconBox;
    public PicBox picBox;
    public TextBox descriptionBox;
    public TextBox usernameBox;

    public static class TextBox {
        public RectF bounds;
        public String typeface;
        public int textAlignment;
        public int textColor;
        public int textSize;
        public float rotation;
        public String dateFormat;
    }

    public static class IconBox {
        public RectF bounds;
        public String iconPath;
        /**
         * For the user icon box, this image URI is layered over the author picture.
         */
        public String mask;
    }

    public static class PicBox {
        public RectF bounds;
    }
}
