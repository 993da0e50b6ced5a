/*
 * Holds an article record whose fields only Gson fills, since there are no setters or
 * constructors. It crosses Android component boundaries by writing itself into the Parcel as one
 * JSON string, and CREATOR turns that string back into a Page through Gson. The nested Block and
 * ImageInfo lists travel inside the same JSON, so they need no Parcelable of their own.
 */
package com.hp.impulse.sprocket.services.metar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * An article about a place: title, text, its sections, its pictures, and the address it is read
 * from. Parcels as JSON, like TagPayload.
 */
public class Page implements Parcelable {
    private String title;
    private String from;
    private String text;
    private Location location;
    private ArrayList<Block> blocks;
    private ArrayList<ImageInfo> images;

    /**
     * One titled section of the article.
     */
    public static class Block {
        private String title;
        private String text;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * A picture of the article: its full size and thumbnail addresses.
     */
    public static class ImageInfo {
        private String original;
        private String thumb;

        public String getOriginal() {
            return original;
        }

        public String getThumb() {
            return thumb;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getFrom() {
        return from;
    }

    public Location getLocation() {
        return location;
    }

    public ArrayList<Block> getBlocks() {
        return blocks;
    }

    public ArrayList<ImageInfo> getImages() {
        return images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson serializes the fields by reflection, nested lists and the location included, so a
        // field added to this class is carried without changing this method.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            // Must read exactly the one string that writeToParcel wrote; Gson returns null for a
            // null string.
            return new Gson().fromJson(in.readString(), Page.class);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
