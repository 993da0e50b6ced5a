/*
 * Holds an account's id, username, full name and picture reference as final strings. It can be
 * passed between Android components as a Parcelable and saved in the app's private shared
 * preferences, where every key is prefixed with an image source name. The constructor takes
 * username, fullName, profilePicture, id, while the parcel order is id, username, fullName,
 * profilePicture.
 */
package com.hp.impulse.sprocket.imagesource;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.sprocket.R;

public class User implements Parcelable {

    private final static String TAG = "User";
    public static final String USERNAME_KEY = "username";
    public static final String PROFILE_PICTURE_KEY = "profilePicture";
    public static final String ID_KEY = "id";
    public static final String FULL_NAME_KEY = "fullName";

    public final String id;
    public final String username;
    public final String profilePicture;
    public final String fullName;

    public User(String username, String fullName, String profilePicture, String id) {
        this.id = id;
        this.username = username;
        this.fullName = fullName;
        this.profilePicture = profilePicture;
    }

    /**
     * Must read fields in the same order writeToParcel writes them; a mismatch would swap values
     * silently.
     */
    private User(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
        this.fullName = in.readString();
        this.profilePicture = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.username);
        dest.writeString(this.fullName);
        dest.writeString(this.profilePicture);
    }

    public static class Creator implements Parcelable.Creator {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }

        /**
         * Keys are the source name plus the key constant, so a source named "X" uses "Xusername".
         * The result is null when both names are missing or when the picture or id is missing;
         * either name alone may be null.
         */
        public User createFromPreferences(Context context, String imageSourceName) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.preferences_file_key), Context.MODE_PRIVATE);
            String username = sharedPreferences.getString(imageSourceName + USERNAME_KEY, null);
            String fullName = sharedPreferences.getString(imageSourceName + FULL_NAME_KEY, null);
            if (username == null && fullName == null) {
                return null;
            }
            String profilePicture = sharedPreferences.getString(imageSourceName + PROFILE_PICTURE_KEY, null);
            if (profilePicture == null) {
                return null;
            }
            String id = sharedPreferences.getString(imageSourceName + ID_KEY, null);
            if (id == null) {
                return null;
            }
            return new User(username, fullName, profilePicture, id);
        }
    }

    /**
     * Android finds the creator through this public static field named CREATOR.
     */
    public static final Creator CREATOR = new Creator();

    public static void saveToPreferences(Context context, User user, String imageSourceName) {
        SharedPreferences.Editor sharedPreferencesEditor = context.getSharedPreferences(context.getString(R.string.preferences_file_key), Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.putString(imageSourceName + ID_KEY, user.id);
        sharedPreferencesEditor.putString(imageSourceName + USERNAME_KEY, user.username);
        sharedPreferencesEditor.putString(imageSourceName + FULL_NAME_KEY, user.fullName);
        sharedPreferencesEditor.putString(imageSourceName + PROFILE_PICTURE_KEY, user.profilePicture);
        // apply commits asynchronously, so this method returns before the values reach disk.
        sharedPreferencesEditor.apply();
    }

}
