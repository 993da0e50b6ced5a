/*
 * Turns Facebook Graph API results for the user's photos and videos into ImageData items, and
 * builds the paged request for uploaded videos. All members are static and share no state. Paging
 * works as a loop: a request from createVideosRequest returns a page, checkPagination takes the
 * after cursor from it, and that cursor goes into the next request. Photos are parsed either from
 * typed Data objects by filterData, which also keeps only captions with the hashtag, or from raw
 * JSON by parseImageResponse. Both keep the tallest image rendition.
 */
package com.hp.impulse.sprocket.network.tagtoprinter;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.hp.impulse.sprocket.imagesource.Facebook;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.User;
import com.hp.impulse.sprocket.model.network.Data;
import com.hp.impulse.sprocket.model.network.FacebookFrom;
import com.hp.impulse.sprocket.model.network.FacebookLocation;
import com.hp.impulse.sprocket.model.network.Image;
import com.hp.impulse.sprocket.model.network.Place;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookNetworkHelper {

    /**
     * Sent as the date_format parameter so created_time comes back as Unix seconds, which the
     * parsers multiply by 1000 before setTimeInMillis.
     */
    public static final String DATE_FORMAT_STRING = "U";
    public static final String JSON_ATTR_DATA = "data";
    public static final String JSON_ATTR_HEIGHT = "height";
    public static final String JSON_ATTR_IMAGES = "images";
    private static final String JSON_ATTR_NEXT = "next";
    public static final String JSON_ATTR_PAGING = "paging";
    public static final String JSON_ATTR_PICTURE = "picture";
    public static final String JSON_ATTR_SOURCE = "source";
    public static final String JSON_ATTR_THUMBNAILS = "thumbnails";
    public static final String JSON_ATTR_URI = "uri";
    public static final String JSON_ATTR_WIDTH = "width";
    private static final String PAGINATION_CURSORS = "cursors";
    public static final String PAGINATION_STRING = "after";
    public static final String REQUEST_PARAMS_FIELDS = "fields";
    public static final String REQUEST_PICTURE = "picture";
    public static final String REQUEST_PICTURE_URL = "url";
    public static final String REQUEST_USER_PHOTOS_PATH = "/me/photos/uploaded";

    public static final String REQUEST_PARAMS_DATE_FORMAT = "date_format";

    /**
     * A case-insensitive hashtag match: '#' plus the tag, followed by a word boundary. With tag
     * sprocket, "Fun #Sprocket!" matches, but "#sprockets" does not, because no boundary follows
     * the t. The tag is inserted as is, so any regex characters in it act as pattern syntax.
     */
    private static final String FILTER_REGEX = "(?i)(#%s)\\b";

    /**
     * Returns the after cursor only when the paging object has next, and null means no further
     * page. A response without paging, or with next but no cursors.after, throws JSONException.
     */
    public static String checkPagination(GraphResponse response)
        throws JSONException {
        JSONObject jsonObject = response.getJSONObject()
            .getJSONObject(JSON_ATTR_PAGING);
        String pagination = null;
        if (jsonObject.has(JSON_ATTR_NEXT)) {
            JSONObject cursors = jsonObject.getJSONObject(PAGINATION_CURSORS);
            pagination = cursors.getString(PAGINATION_STRING);
        }
        return pagination;
    }

    /**
     * Filters the list of photos for a tag filter.
     *
     * @param photos The container of photos direct from network call to be filtered and condensed based on the returned photo info and the tag filter
     *               string
     * @param tag    only photos whose name contains this hashtag will be accepted
     * @return the filtered collection of photos
     */
    public static Collection<ImageData> filterData(List<Data> photos,
                                                   User loginUser, String tag) {
        List<ImageData> dataList = new ArrayList<>();
        for (Data photo : photos) {
            ImageData photoData;
            // Photos whose caption is null, blank or lacks the hashtag are dropped before any
            // other field is read.
            if (photo.getName() != null && !"".equals(photo.getName().trim())) {
                String regexPattern = String.format(FILTER_REGEX, tag);
                Pattern pattern = Pattern.compile(regexPattern);
                Matcher matcher = pattern.matcher(photo.getName());
                if (!matcher.find()) {
                    continue;
                }
            } else {
                continue;
            }

            String smallPhotoUrl = null;
            int smallestHeight = 0;
            int biggestHeight = 0;
            int widthForBiggest = 0;
            List<Image> images = photo.getImages();
            // firstPass makes the first rendition the baseline whatever its height. After that,
            // only a strictly taller one replaces it, so ties keep the earlier entry. For heights
            // 130, 720, 720, the first 720 entry supplies the URL and width. An empty list leaves
            // the URL null and both dimensions at 0.
            boolean firstPass = true;
            for (int imagekt = 0; imagekt < images.size(); imagekt++) {
                Image imageResponse = images.get(imagekt);
                int height = imageResponse.getHeight();
                if (height > biggestHeight || firstPass) {
                    biggestHeight = height;
                    smallPhotoUrl = imageResponse.getSource();
                    widthForBiggest = imageResponse.getWidth();
                }
                if (height < smallestHeight || firstPass) {
                    smallestHeight = height;
                }
                firstPass = false;
            }

            photoData = new ImageData(smallPhotoUrl,
                                      4);
            photoData.originalHeight = biggestHeight;
            photoData.originalWidth = widthForBiggest;
            // from and its picture data are read with no null checks. A photo that lacks them
            // throws out of filterData, and no list is returned.
            FacebookFrom from = photo.getFrom();
            photoData.authorName = from.getName();
            // Any exception along the likes chain, such as a missing summary, counts as zero.
            // Comments below work the same way.
            try {
                photoData.likes = photo.getLikes().getSummary().getTotalCount();
            } catch (Exception e) {
                photoData.likes = 0;
            }
            try {
                photoData.comments = photo.getComments().getSummary().getTotalCount();
            } catch (Exception e) {
                photoData.comments = 0;
            }
            photoData.authorPicture = from.getPicture().getData().getUrl();
            if (loginUser != null) {
                photoData.loginUsername = loginUser.username;
                photoData.loginUserId = loginUser.id;
            }

            if (photo.getLink() != null)
                photoData.postUri = photo.getLink();

            if (photo.getId() != null)
                photoData.id = photo.getId();

            // hasPosition follows whether a location exists. The place name is copied even without
            // a location, and coordinates are cast to float.
            if (photo.getPlace() != null) {
                Place place = photo.getPlace();
                photoData.hasPosition = place.getLocation() != null;
                photoData.placeName = place.getName();
                if (photoData.hasPosition) {
                    FacebookLocation location = place.getLocation();
                    photoData.longitude = (float) location.getLongitude();
                    photoData.latitude = (float) location.getLatitude();
                }
            }

            if (photo.getName() != null) {
                photoData.description = photo.getName();
            }
            // created_time is in seconds, so 100 becomes 100000 ms.
            photoData.setTimeInMillis(1000 * photo.getCreatedTime());
            dataList.add(photoData);
        }

        return dataList;
    }

    /**
     * Raw-JSON counterpart of filterData with no tag filter, which also reads reactions. A missing
     * required key throws JSONException out of the method and discards the whole page. Required
     * keys are images with height and source, from with name and picture.data.url, and
     * created_time. Only likes, comments and reactions fall back to 0.
     */
    public static List<ImageData> parseImageResponse(JSONArray imagesData, User loginUser)
        throws JSONException {
        List<ImageData> dataList = new ArrayList<>();

        for (int it = 0; it < imagesData.length(); it++) {
            ImageData photoData;
            JSONObject photoJson = (JSONObject) imagesData.get(it);
            //extract the sources and dims to pick good ones
            JSONArray images = photoJson.getJSONArray(JSON_ATTR_IMAGES);
            String smallPhotoUrl = null;
            int smallestHeight = 0;
            int biggestHeight = 0;
            int widthForBiggest = 0;
            boolean firstPass = true;
            // Makes the same tallest-rendition choice as filterData. width is read only from an
            // entry that becomes the tallest, so a missing width throws only there.
            for (int imagekt = 0; imagekt < images.length(); imagekt++) {
                JSONObject imageResponse = (JSONObject) images.get(imagekt);
                int height = imageResponse.getInt(JSON_ATTR_HEIGHT);
                if (height > biggestHeight || firstPass) {
                    biggestHeight = height;
                    smallPhotoUrl = imageResponse.getString(JSON_ATTR_SOURCE);
                    widthForBiggest = imageResponse.getInt("width");
                }
                if (height < smallestHeight || firstPass) {
                    smallestHeight = height;
                }
                firstPass = false;
            }
            photoData = new ImageData(smallPhotoUrl, 4);
            photoData.originalHeight = biggestHeight;
            photoData.originalWidth = widthForBiggest;
            JSONObject fromJSONData = photoJson.getJSONObject("from");
            photoData.authorName = fromJSONData.getString("name");
            try {
                photoData.likes = photoJson.getJSONObject("likes").getJSONObject("summary").getInt("total_count");
            } catch (JSONException e) {
                photoData.likes = 0;
            }
            try {
                photoData.comments = photoJson.getJSONObject("comments").getJSONObject("summary").getInt("total_count");
            } catch (JSONException e) {
                photoData.comments = 0;
            }
            try {
                photoData.reactions = photoJson.getJSONObject("reactions").getJSONObject("summary").getInt("total_count");
            } catch (JSONException e) {
                photoData.reactions = 0;
            }
            JSONObject picture = fromJSONData.getJSONObject(JSON_ATTR_PICTURE);
            JSONObject pictureData = picture.getJSONObject(JSON_ATTR_DATA);
            photoData.authorPicture = pictureData.getString(REQUEST_PICTURE_URL);
            if (loginUser != null) {
                photoData.loginUsername = loginUser.username;
                photoData.loginUserId = loginUser.id;
            }

            if (photoJson.has("link"))
                photoData.postUri = photoJson.getString("link");

            if (photoJson.has("id"))
                photoData.id = photoJson.getString("id");

            // isNull is true for an absent key and for an explicit JSON null, so either one skips
            // place. A place without a name gives a null placeName. The same test guards name
            // below.
            if (!photoJson.isNull("place")) {
                JSONObject place = photoJson.getJSONObject("place");
                photoData.hasPosition = place.has("location");
                photoData.placeName = place.has("name") ? place.getString("name") : null;
                if (photoData.hasPosition) {
                    JSONObject coordinates = place.getJSONObject("location");
                    photoData.longitude = (float) coordinates.getDouble("longitude");
                    photoData.latitude = (float) coordinates.getDouble("latitude");
                }
            }

            if (!photoJson.isNull("name")) {
                photoData.description = photoJson.getString("name");
            }
            photoData.setTimeInMillis(1000 * photoJson.getLong("created_time"));

            dataList.add(photoData);
        }
        return dataList;
    }

    /**
     * Builds one video ImageData per item: the playable URL from source, and the preview from the
     * first thumbnail uri, or from picture when thumbnails.data is empty. With showMoreData false
     * nothing else is read, so author, place, time and dimensions stay unset. When it is true,
     * msmProvider must return a non-null user.
     */
    public static List<ImageData> parseVideosResponse(JSONArray data, Facebook msmProvider,
                                                      boolean showMoreData, int limit) throws JSONException {
        List<ImageData> list = new ArrayList<>();

        for (int it = 0; it < data.length(); it++) {

            // limit caps how many items are read from the start of data. A negative limit means no
            // cap and 0 gives an empty list, so limit 3 over 5 items returns 3.
            if(limit >= 0 && it >= limit){
                break;
            }

            JSONObject listItem = (JSONObject) data.get(it);
            ImageData vidData;

            String source = listItem.getString("picture");
            JSONArray thumbs = listItem.getJSONObject(JSON_ATTR_THUMBNAILS).getJSONArray(JSON_ATTR_DATA);
            String uri = source;
            if(thumbs.length() > 0){
                JSONObject thumb = (JSONObject) thumbs.get(0);
                uri = thumb.getString(JSON_ATTR_URI);
            }

            vidData = ImageData.createVideoImageData(listItem.getString(JSON_ATTR_SOURCE),
                                                     4);
            vidData.setImageUri(uri);

            if(showMoreData) {
                JSONObject fromJSONData = listItem.getJSONObject("from");
                vidData.authorName = fromJSONData.getString("name");
                if(fromJSONData.has(JSON_ATTR_PICTURE)) {
                    JSONObject picture = fromJSONData.getJSONObject
                        (JSON_ATTR_PICTURE);
                    JSONObject pictureData = picture.getJSONObject
                        (JSON_ATTR_DATA);
                    vidData.authorPicture = pictureData.getString(REQUEST_PICTURE_URL);
                }

                User loginUser = msmProvider.getUser();
                vidData.loginUsername = loginUser.username;
                vidData.loginUserId = loginUser.id;

                if(listItem.has("permalink_url")) {
                    String postUri = listItem.getString("permalink_url");
                    // A permalink that does not start with http is treated as a site-relative
                    // path, and the Facebook site root is prepended to it.
                    if (!postUri.startsWith("http")) {
                        postUri = "https://www.facebook.com" + postUri;
                    }
                    vidData.postUri = postUri;
                }

                if(listItem.has("id"))
                    vidData.id = listItem.getString("id");

                if(listItem.has("format")) {
                    // Take the dimensions from the native format entry
                    JSONArray videoFormats = listItem.getJSONArray("format");
                    // Only the first format whose filter is native sets width and height. Without
                    // one, the dimensions keep their defaults.
                    for(int iv=0; iv< videoFormats.length(); iv++){
                        JSONObject videoFormat = videoFormats.getJSONObject(iv);
                        String filter = videoFormat.getString("filter");
                        if("native".equals(filter)){
                            vidData.originalWidth = videoFormat.getInt("width");
                            vidData.originalHeight = videoFormat.getInt("height");
                            break;
                        }
                    }

                }

                if(!listItem.isNull("place")) {
                    JSONObject tempLocation = listItem.getJSONObject("place");
                    vidData.hasPosition = tempLocation.has("location");
                    vidData.placeName = tempLocation.has("name") ?
                                        tempLocation.getString("name") : null;
                    if (vidData.hasPosition) {
                        JSONObject coordinates = tempLocation.getJSONObject("location");
                        vidData.longitude = (float) coordinates.getDouble("longitude");
                        vidData.latitude = (float) coordinates.getDouble("latitude");
                    }
                }

                if(!listItem.isNull("name")) {
                    vidData.description = listItem.getString("name");
                }
                vidData.setTimeInMillis(1000 * listItem.getLong("created_time"));
            }

            list.add(vidData);
        }

        return list;
    }

    public static final String SDK_VERSION = "v3.3";

    /**
     * The nested format{filter,height,width} selection supplies the entries that the native-format
     * loop in parseVideosResponse scans.
     */
    public static final String VIDEOS_FIELDS = "id,picture,thumbnails,"
        + "place,from,created_time,source,permalink_url,format{filter,height,width}";
    public static final String VIDEOS_PATH = "/me/videos/uploaded";

    /**
     * Creates a video request for the uploaded user videos
     *
     * @param pagination the "after" cursor of the previous page
     * @param callback   called with the graph response
     * @return the prepared request
     */
    public static GraphRequest createVideosRequest(String pagination, GraphRequest.Callback callback) {
        // Builds the request but does not run it; the caller executes it. It uses the access token
        // current at build time, asks for VIDEOS_FIELDS with Unix-second dates, and passes
        // pagination as the after cursor, such as a value checkPagination returned for the
        // previous page.
        GraphRequest videosRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), VIDEOS_PATH, callback);
        Bundle params = new Bundle();
        params.putString(REQUEST_PARAMS_FIELDS, VIDEOS_FIELDS);
        params.putString(REQUEST_PARAMS_DATE_FORMAT, DATE_FORMAT_STRING);
        params.putString("after", pagination);
        videosRequest.setVersion(SDK_VERSION);
        videosRequest.setParameters(params);

        return videosRequest;
    }

    public static final String REQUEST_USER_PHOTOS_BY_ALBUM_PATH = "/%s/photos";
}
