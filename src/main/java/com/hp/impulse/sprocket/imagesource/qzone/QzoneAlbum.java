/*
 * Turns a JSON array of photo entries into an in-memory album once, in the constructor, and serves
 * it through the ImageSource.Album interface. Each entry that parses becomes an ImageData built
 * from its large image URL, with its name as the description and an optional upload time. Entries
 * that fail to parse are logged and left out. The count methods and in-range item lookups return
 * Requests that already hold their value, and hasMoreData reports no further pages.
 */
package com.hp.impulse.sprocket.imagesource.qzone;

import android.os.Bundle;

import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.QzoneImageSource;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QzoneAlbum implements ImageSource.Album {

    /**
     * extra() returns this same instance on every call, so anything a caller puts into it is seen
     * by every other caller of this album.
     */
    private final Bundle extra = new Bundle();
    /**
     * Filled only by the constructor, in the order of the parsed entries; its size is what
     * getImageCount reports.
     */
    private final List<ImageData> imageDataList = new ArrayList<>();

    public QzoneAlbum(JSONArray ja) {

        for (int i = 0; i < ja.length(); i++) {

            try {
                JSONObject jo = ja.getJSONObject(i);
                // entries without a small_url are skipped
                jo.getString("small_url");
                String name = jo.getString("name");

                // A missing large_image object or url throws JSONException, so the entry is
                // dropped with a log line and the loop goes on with the next index.
                JSONObject large_image_jo = jo.getJSONObject("large_image");
                String url = large_image_jo.getString("url");

                ImageData imageData = new ImageData(url, 6);
                imageData.description = name;

                if(jo.has("uploaded_time")) {
                    // uploaded_time is scaled by 1000 in long arithmetic, so 1700 becomes 1700000
                    // milliseconds; entries without the key keep whatever time ImageData starts
                    // with.
                    imageData.setTimeInMillis(jo.getLong("uploaded_time") * 1000);
                }

                imageDataList.add(imageData);
            } catch (JSONException e) {
                Log.e("SPROCKET_LOG", "QzoneAlbum:QzoneAlbum:36 "+e.getMessage());
            }
        }
    }

    /* ---------------------------------------------------------------------- */
    /* Implementation of Album Interface */
    /* ---------------------------------------------------------------------- */

    @Override
    public Bundle extra() {
        return extra;
    }

    @Override
    public void setOnAlbumUpdate(ImageSource.OnAlbumUpdate listener) {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Request<Integer> getImageCount() {
        Request<Integer> request = new Request<>();
        // Counts only the entries that parsed, not the length of the input array.
        request.set(imageDataList.size());
        return request;
    }

    @Override
    public Request<Integer> getVideoCount() {
        Request<Integer> request = new Request<>();
        request.set(0);
        return request;
    }

    @Override
    public Request<ImageData> getImageAt(int index) {
        Request<ImageData> request = new Request<>();

        // Valid indexes run from 0 to size-1. With 3 images, an index of 3 or -1 takes the else
        // branch, which returns the request with no value and calls QzoneImageSource.saveData().
        if (index < imageDataList.size() && index >= 0) {
            request.set(imageDataList.get(index));
        } else {
            QzoneImageSource.saveData();
        }
        return request;
    }

    @Override
    public Request<Boolean> loadNextPage() {
        return null;
    }

    @Override
    public boolean hasMoreData() {
        return false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void release() {

    }
}
