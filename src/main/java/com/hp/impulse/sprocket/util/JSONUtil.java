/*
 * Reads the bundled templates.json asset and turns one named category in it into a Category of
 * Template objects. loadJSONFromAsset returns the whole asset as a UTF-8 string, or null on an I/O
 * error. getCategoryCards parses that string as an array of category objects, each with category,
 * folder and cards keys, and reads a name plus four filename keys from every card. The string
 * constants are those JSON keys and the asset name.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;

import com.hp.impulse.sprocket.model.Category;
import com.hp.impulse.sprocket.model.Template;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtil {

    public static final String FILENAME_4_X_6 = "filename4x6";

    public static final String FILENAME_5_X_7 = "filename5x7";

    public static final String FILENAME = "filename";

    public static final String FOLDER = "folder";

    public static final String CATEGORY = "category";

    public static final String CARDS = "cards";

    public static final String CARD_NAME = "name";

    public static final String FILENAME_4_X_5 = "filename4x5";

    public static final String TEMPLATES_JSON = "templates.json";

    public static String loadJSONFromAsset(Context context, String fileName) {
        String json;
        try {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read call, taking the
            // asset stream's reported length as the full content.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return json;
    }

    public static Category getCategoryCards(Context context, String name) {
        Category categoryObject = null;
        // One list is shared by every matching category, so if two entries carry the same name the
        // later Category wins and also contains the earlier entry's cards.
        ArrayList<Template> templates = new ArrayList<>();

        try {
            JSONArray categoriesJSON = new JSONArray(loadJSONFromAsset(context, TEMPLATES_JSON));
            for (int i = 0; i < categoriesJSON.length(); i++) {
                JSONObject category = categoriesJSON.getJSONObject(i);
                if ( category.getString(CATEGORY).equals(name) ) {
                    JSONArray cards = category.getJSONArray(CARDS);
                    for (int j = 0; j < cards.length(); j++) {
                        Template template = new Template(cards.getJSONObject(j).getString(CARD_NAME),
                                cards.getJSONObject(j).getString(FILENAME),
                                cards.getJSONObject(j).getString(FILENAME_5_X_7),
                                cards.getJSONObject(j).getString(FILENAME_4_X_6),
                                cards.getJSONObject(j).getString(FILENAME_4_X_5));

                        templates.add(template);
                    }
                    categoryObject = new Category(category.getString(FOLDER), templates);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A missing key or unparsable JSON yields null, the same result as when no category
            // matches the name.
            categoryObject = null;
        }

        return categoryObject;
    }
}
