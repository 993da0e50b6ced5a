/*
 * Builds a TemplateData layout description from an SVG template, either an .svg asset read
 * directly or an .hpc zip asset extracted into the app-private HPZipDir folder. The SVG is parsed
 * once as a DOM to read layout: the root width and height, the background color, the picture box,
 * and text and icon boxes found by element ids made from a base id plus a suffix, styled by
 * metadata tags with a photogram: prefix. The same file is then parsed again with AndroidSVG to
 * get renderable artwork. All helpers are static and keep no fields; the only shared state is the
 * HPZipDir folder, which unpackZip must fill before syncParseSVG and loadBackgroundImage read from
 * it.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.Gravity;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class TemplateUtil {

    private static final String TAG = "TemplateUtil";
    public static final String ASSET_DIR = "file:///android_asset/";
    /**
     * The single %s is the mask name read from the userMaskImage tag, e.g. circle gives
     * .../UserMasks/circle.png.
     */
    private static final String MASK_PATH_FORMAT = ASSET_DIR + "social_templates/UserMasks/%s.png";
    public static final String ICON_PATH_FORMAT = ASSET_DIR + "icons/%s%s.png";
    public static final String ALIGNMENT_CENTER = "center";
    public static final String ALIGNMENT_RIGHT = "right";
    public static final String TAG_BACKGROUND_IMAGE = "backgroundImage";

    /**
     * Not used as a namespace lookup: getMetaString joins it with a colon to form a literal tag
     * name such as photogram:usernameColor.
     */
    private static final String NAMESPACE_URI = "photogram";
    public static final String ATTR_HEIGHT = "height";
    public static final String ATTR_WIDTH = "width";

    public static final String TAG_SVG = "svg";
    /**
     * Appended to a box id to find its rotation tag; fillTextBox subtracts 360 from the value
     * read.
     */
    private static final String ID_SUFIX_ROTATION = "InclinationAngleInDegrees";
    public static final String ID_SUFFIX_ALIGNMENT = "Alignment";
    public static final String ID_SUFFIX_COLOR = "Color";
    public static final String ID_SUFFIX_SIZE = "Size";
    public static final String ID_SUFFIX_BOX = "Box";
    public static final String ID_SUFFIX_FONT = "Font";
    public static final String ICON = "icon";
    public static final String ID_SUFFIX_ICON_BOX = "IconBox";
    public static final String ICON_TYPE_DATE = "Date";
    public static final String ICON_TYPE_CALENDAR = "Calendar";
    public static final String ICON_TYPE_ISO = "ISO";
    public static final String ICON_TYPE_SHUTTER = "Shutter";
    public static final String ICON_TYPE_LOCATION = "Location";
    public static final String ID_SUFFIX_FORMAT = "Format";
    public static final String ID_SUFFIX_LIKES = "Likes";
    public static final String ICON_TYPE_COMMENTS = "Comments";

    /**
     * Returns null when the XML builder cannot be created or the template cannot be opened or
     * parsed, while a failure loading AndroidSVG artwork only leaves artwork unset. Only names
     * ending in .svg or .hpc are read. imageSource becomes the prefix of the likes icon type.
     */
    public static TemplateData syncParseSVG(Context context, String file, String imageSource) {
        final TemplateData result = new TemplateData();

        Document document = null;
        Uri svgFileUri = null;
        try {
            final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            final DocumentBuilder db = dbf.newDocumentBuilder();

            if (file.endsWith(".svg")) {
                document = db.parse(context.getAssets().open(file));
            } else if (file.endsWith(".hpc")) {

                // Archive entries are extracted here, and loadBackgroundImage rebuilds paths from
                // the same directory name, so the two must agree.
                final String outputFolder = context.getDir("HPZipDir", Context.MODE_PRIVATE).getAbsolutePath() + "/";

                // The Uri of the extracted SVG entry is kept for the second, AndroidSVG parse
                // further down.
                svgFileUri = unpackZip(context, outputFolder, file);
                InputStream inputStream = context.getContentResolver().openInputStream(svgFileUri);
                document = db.parse(inputStream);
                inputStream.close();
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            Log.e(TAG, "error loading svg templateData", e);
            return null;
        }

        // Only the .svg branch uses this value; .hpc templates take their image path from the
        // first image element instead.
        final String backgroundImage = getMetaString(document, NAMESPACE_URI, TAG_BACKGROUND_IMAGE);
        // Size comes from the first svg element; getDimen strips a px suffix and turns a missing
        // attribute into 0.
        final Node svgNode = document.getElementsByTagName(TAG_SVG).item(0);

        result.width = getDimen(svgNode.getAttributes(), ATTR_WIDTH);
        result.height = getDimen(svgNode.getAttributes(), ATTR_HEIGHT);
        result.backgroundColor = getBackgroundColor(document);
        result.picBox = getPicBox(document);

        // Asset templates name a file under background/, and an empty name leaves backgroundImage
        // null.
        if(file.endsWith(".hpc"))
            result.backgroundImage = loadBackgroundImage(context, document);
        else
            result.backgroundImage = backgroundImage != null && !backgroundImage.isEmpty() ? ASSET_DIR + "background/" + backgroundImage : null;

        // The description box is stored only in its own field, whereas username and every id in
        // the loop below are also put into textBoxen.
        result.descriptionBox = getTextBox(document, "description");
        result.usernameBox = getTextBox(document, "username");
        result.userIconBox = getUserIconBox(document);

        if (result.usernameBox != null)
            result.textBoxen.put("username", result.usernameBox);
        if (result.userIconBox != null)
            result.iconBoxen.put("userimage", result.userIconBox);

        // id and types are parallel arrays: each id is looked up as idBox and idIconBox, and its
        // type names the icon file, so imageSource X makes the likes icon <color>XLikes.png.
        final String[] id = new String[] { "date", "calendar", "ISO", "shutter", "location", "likes", "comments" };
        final String[] types = new String[] { ICON_TYPE_DATE, ICON_TYPE_CALENDAR, ICON_TYPE_ISO, ICON_TYPE_SHUTTER,
                ICON_TYPE_LOCATION, imageSource + ID_SUFFIX_LIKES, ICON_TYPE_COMMENTS };

        for (int i = 0; i < id.length; i++)
            parseRelatedBoxen(result.textBoxen, result.iconBoxen, document, id[i], types[i]);

            // AndroidSVG parses the file separately for drawing; the DOM above is used only to
            // read layout.
            if(file.endsWith(".svg")) {
                try {
                    SVG svg = SVG.getFromAsset(context.getAssets(), file);
                    result.artwork = svg;
                } catch (IOException | SVGParseException e) {
                    Log.e(TAG, "Could not find svg", e);
                }
            } else if(file.endsWith(".hpc")) {
                try {
                    // Reopens the extracted SVG through the Uri from unpackZip; any exception here
                    // is swallowed and artwork stays unset.
                    InputStream inputStream = context.getContentResolver().openInputStream(svgFileUri);
                    SVG svg = SVG.getFromInputStream(inputStream);
                    inputStream.close();
                    result.artwork = svg;
                } catch (SVGParseException | IOException ex) {
                }
            }
        return result;
    }

    private static String loadBackgroundImage(Context context, Document document) {
        String backgroundImage;
        NamedNodeMap mNamedNodeMap;
        Node mNode;
        mNode = document.getElementsByTagName("image").item(0);
        mNamedNodeMap = mNode.getAttributes();
        backgroundImage = "file://"+context.getDir("HPZipDir", Context.MODE_PRIVATE).getAbsolutePath() + "/" + mNamedNodeMap.item(4).getNodeValue();
        return backgroundImage;
    }

    /**
     * Copies every entry of the asset zip into outputFolder in 1 KB chunks, creating directory
     * entries as folders. The returned Uri points at the last written file whose name contains
     * .svg and not ._, and is null when there is none or any IOException occurs.
     */
    private static Uri unpackZip(Context context, String outputFolder, String zipname) {

        InputStream is;
        ZipInputStream zis;
        Uri svgFileUri = null;

        try {
            String filename;

            is = context.getAssets().open(zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {

                filename = ze.getName();

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = new File(outputFolder + filename);
                    fmd.mkdirs();
                    continue;
                }

                File file = new File(outputFolder + filename);
                FileOutputStream fout = new FileOutputStream(file);

                // Entries whose name contains ._ are still written but never chosen as the SVG.
                if(!filename.contains("._") && filename.contains(".svg"))
                    svgFileUri = Uri.fromFile(file);

                while ((count = zis.read(buffer)) != -1) {
                    fout.write(buffer, 0, count);
                }

                fout.close();
                zis.closeEntry();
            }

            zis.close();

        } catch (IOException e) {
            e.printStackTrace();
            svgFileUri = null;
        }
        return svgFileUri;
    }

    /**
     * Stores the text box and the icon box for one id under that same key; a missing element
     * leaves its map untouched.
     */
    private static void parseRelatedBoxen(Map<String, TemplateData.TextBox> textResult,
            Map<String, TemplateData.IconBox> iconResult, Document document, String id, String typee) {
        final TemplateData.TextBox textBox = getTextBox(document, id);
        final TemplateData.IconBox iconBox = getIconBox(document, id, typee);
        if (textBox != null)
            textResult.put(id, textBox);

        if (iconBox != null)
            iconResult.put(id, iconBox);
    }

    /**
     * A fill of #336699 gives that color, a Background element without fill gives black, and no
     * Background element gives white. Color.parseColor throws IllegalArgumentException for a value
     * it does not recognise.
     */
    private static int getBackgroundColor(Document doc) {
        final Element backgroundElement = doc.getElementById("Background");
        int result;
        if (backgroundElement != null) {
            final NamedNodeMap attr = backgroundElement.getAttributes();
            final String colorName = "fill";
            result = attr.getNamedItem(colorName) == null ? Color.BLACK : Color.parseColor(attr
                    .getNamedItem(colorName).getNodeValue());
        } else
            result = Color.WHITE;
        return result;
    }

    private static TemplateData.PicBox getPicBox(Document doc) {
        final TemplateData.PicBox result = new TemplateData.PicBox();
        // The template must contain an element with id picBox, because getBounds reads its
        // attributes directly.
        final Element picBoxNode = doc.getElementById("picBox");
        result.bounds = getBounds(picBoxNode);
        return result;
    }

    private static TemplateData.IconBox getIconBox(Document doc, String id, String titleIcon) {
        final TemplateData.IconBox result = new TemplateData.IconBox();
        final Element iconBoxNode = doc.getElementById(id + ID_SUFFIX_ICON_BOX);
        if (iconBoxNode != null) {
            // The per-icon color tag is the lowercased id plus IconColor, e.g. ISO gives
            // isoIconColor; when that tag is empty the shared iconColor tag is used.
            final String color = getMetaString(doc, NAMESPACE_URI,
                    id.toLowerCase() + "Icon" + ID_SUFFIX_COLOR);
            result.bounds = getBounds(iconBoxNode);
            result.iconPath = String.format(ICON_PATH_FORMAT,
                    color != null && !color.isEmpty() ? color
                            : getMetaString(doc, NAMESPACE_URI, ICON + ID_SUFFIX_COLOR),
                    titleIcon);
        } else
            return null;
        return result;
    }

    private static TemplateData.IconBox getUserIconBox(Document doc) {
        final TemplateData.IconBox result = new TemplateData.IconBox();
        final Element userIconBoxNode = doc.getElementById("userimageBox");
        if (userIconBoxNode != null) {
            // mask is assigned only when userMaskImage has text; otherwise it keeps the IconBox
            // default.
            final String maskPart = getMetaString(doc, NAMESPACE_URI, "userMaskImage");
            result.bounds = getBounds(userIconBoxNode);
            if (maskPart != null && !maskPart.isEmpty())
                result.mask = String.format(MASK_PATH_FORMAT, maskPart);
        } else
            return null;
        return result;
    }

    private static TemplateData.TextBox getTextBox(Document doc, String id) {
        final TemplateData.TextBox result = new TemplateData.TextBox();
        final Element textBoxNode = doc.getElementById(id + ID_SUFFIX_BOX);
        if (textBoxNode != null)
            return fillTextBox(result, doc, id, textBoxNode);
        else
            return null;
    }

    /**
     * Each style value comes from a metadata tag named id plus a suffix, such as usernameColor,
     * usernameSize and usernameFont. The size and color tags must be present: an empty size fails
     * Integer.parseInt, and an empty color becomes # which Color.parseColor rejects.
     */
    private static TemplateData.TextBox fillTextBox(TemplateData.TextBox result, Document doc, String id,
            Element textBoxNode) {
        result.bounds = getBounds(textBoxNode);
        result.textAlignment = getAlignmentForId(doc, id + ID_SUFFIX_ALIGNMENT);
        result.textColor = getMetaColor(doc, NAMESPACE_URI, id + ID_SUFFIX_COLOR);
        result.textSize = getMetaInt(doc, NAMESPACE_URI, id + ID_SUFFIX_SIZE);
        result.typeface = getTypeface(doc, id + ID_SUFFIX_FONT);
        result.dateFormat = getMetaString(doc, NAMESPACE_URI, id + ID_SUFFIX_FORMAT);
        // A stored angle of 15 becomes -345, and a missing tag reads as 0 and becomes -360.
        result.rotation = getRotation(doc, id + ID_SUFIX_ROTATION) - 360;
        return result;
    }

    private static float getRotation(Document document, String id) {
        return getMetaFloat(document, NAMESPACE_URI, id);
    }

    private static String getTypeface(Document document, String name) {
        final String fontname = getMetaString(document, NAMESPACE_URI, name);
        // Muli gives fonts/Muli.ttf, which fixTypefaceName then maps to fonts/Muli-Regular.ttf; an
        // empty tag gives fonts/.ttf.
        return fixTypefaceName("fonts/" + fontname + ".ttf");
    }

    private static int getAlignmentForId(Document document, String id) {
        int textAlignment;
        final String alignment = getMetaString(document, NAMESPACE_URI, id);
        // getMetaString returns an empty string rather than null, so an absent tag falls to the
        // default of start alignment; right maps to END so it follows layout direction.
        switch (alignment) {
            case ALIGNMENT_CENTER:
                textAlignment = Gravity.CENTER_HORIZONTAL;
                break;
            case ALIGNMENT_RIGHT:
                textAlignment = Gravity.END;
                break;
            default:
                textAlignment = Gravity.START;
                break;
        }
        return textAlignment;
    }

    private static RectF getBounds(Element picBoxNode) {
        final NamedNodeMap attr = picBoxNode.getAttributes();
        final float x = getFloat(attr, "x");
        final float y = getFloat(attr, "y");
        final float w = getFloat(attr, "width");
        final float h = getFloat(attr, "height");
        // Converts x, y, width and height into left, top, right and bottom: x 10, y 20, width 100
        // and height 50 give (10, 20, 110, 70). A missing attribute counts as 0.
        return new RectF(x, y, x + w, y + h);
    }

    private static float getDimen(NamedNodeMap attr, String dimen) {
        final String itemName = dimen;
        // A value of 320px parses to 320, and a missing attribute gives 0.
        return attr.getNamedItem(itemName) == null ? 0
                : Float.parseFloat(attr.getNamedItem(itemName).getNodeValue().replace("px", ""));
    }

    private static float getFloat(NamedNodeMap attr, String itemName) {
        return attr.getNamedItem(itemName) == null ? 0 : Float.parseFloat(attr
                .getNamedItem(itemName).getNodeValue());
    }

    @SuppressWarnings("unused")
    private static int getColor(NamedNodeMap attr, String itemName) {
        // A missing attribute gives white.
        return attr.getNamedItem(itemName) == null ? Color.WHITE : Color.parseColor(attr
                .getNamedItem(itemName).getNodeValue());
    }

    @SuppressWarnings("unused")
    private static String getString(NamedNodeMap attr, String itemName) {
        final Node namedItem = attr.getNamedItem(itemName);
        if (namedItem == null)
            return "";
        else {
            final String value = namedItem.getNodeValue();
            // Drops the first and last characters, so a quoted 'abc' becomes abc.
            return value.substring(1, value.length() - 1);
        }
    }

    private static String getMetaString(Document doc, String ns, String name) {
        // Matches the literal prefixed tag name and returns the text of the first match, or an
        // empty string, never null, when there is none.
        final Node metaNode = doc.getElementsByTagName(ns + ":" + name).item(0);
        return metaNode == null ? "" : metaNode.getTextContent();
    }

    private static float getMetaFloat(Document doc, String ns, String name) {
        final String text = getMetaString(doc, ns, name);
        // Empty text gives 0; any other non-numeric text throws NumberFormatException.
        return text == null || text.isEmpty() ? 0 : Float.parseFloat(text);
    }

    private static int getMetaColor(Document doc, String ns, String name) {
        final String colorString = getMetaString(doc, ns, name);
        // Metadata stores hex digits without the #, so FF8800 becomes #FF8800.
        return Color.parseColor("#" + colorString);
    }

    private static int getMetaInt(Document document, String ns, String name) {
        final String text = getMetaString(document, ns, name);
        // An absent tag yields an empty string, which Integer.parseInt rejects with
        // NumberFormatException.
        return Integer.parseInt(text);
    }

    private static String fixTypefaceName(String typeface) {
        // Maps three font paths to the file names used in assets; any other path is returned
        // unchanged.
        switch (typeface) {
            case "fonts/SpecialElite-Regular.ttf":
                typeface = "fonts/SpecialElite.ttf";
                break;
            case "fonts/Muli.ttf":
                typeface = "fonts/Muli-Regular.ttf";
                break;
            case "fonts/Pacifico-Regular.ttf":
                typeface = "fonts/Pacifico.ttf";
                break;
        }
        return typeface;
    }

}
