/*
 * Turns a payoff's Media source into an ImageData and opens it in another app. A subclass calls
 * resolveSource to fill imageData and socialUri from the media. isAvailable then reports whether a
 * usable image URI exists, which the base class exposes as hasExternalLink. openExternal reads the
 * same two fields to choose between a MediaStore view intent and a social link intent.
 */
package com.hp.impulse.sprocket.services.metar.payoff;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.cameraroll.CameraRoll;
import com.hp.impulse.sprocket.services.metar.model.Media;
import com.hp.impulse.sprocket.services.metar.model.ModelFactory;
import com.hp.impulse.sprocket.services.metar.model.Social;
import com.hp.impulse.sprocket.services.metar.model.Source;

public abstract class ImageSourceExperience extends PayoffExperience {

    private static final String TAG = ImageSourceExperience.class.getName();
    protected Context context;
    protected ImageData imageData;
    protected String socialUri ;

    protected ImageSourceExperience(Context context, String type) {
        super(type);
        this.context = context;
    }

    @Override
    public boolean isAvailable() {
        // Both imageData and its URI must be present before an external link is offered.
        return imageData != null && imageData.getImageUri() != null;
    }

    protected void resolveSource(Media media)
    {
        // With no source or no URI, imageData is cleared and socialUri is left as it was.
        if (media.getSource() == null || media.getSource().getUri() == null) {
            imageData = null;
            return;
        }

        if (media.getSource().getFrom() == Source.From.LOCAL) {
                // same phone?
                if (ModelFactory.getOwnerIdentifier(context).equals(media.getSource().getOwner())) {
                    imageData = CameraRoll.getImageData(context, media.getSource().getUri());
                }
        }
        else {
            if (media.getSource().getSocial() != null) {
                Social s = media.getSource().getSocial();

                // Only image media with a social provider gets an ImageData, built from the source
                // URI (passed twice) and the converted provider. Video social media leaves
                // imageData null.
                if ( (media.getType() == Media.MediaTypes.IMAGE )
                        && (s.getProvider() != null))  {
                    imageData = new ImageData(media.getSource().getUri(), media.getSource().getUri(), ModelFactory.convertProvider(media.getSource().getSocial().getProvider()));
                }
                else {
                    imageData = null;
                }

                // socialUri is stored even when imageData was just cleared, but openExternal reads
                // it only while imageData is non-null.
                socialUri = s.getUri();
            }
            else {
                imageData = null;
            }
        }
    }

    @Override
    public void openExternal(Activity activity) {
        // An ActivityNotFoundException from any startActivity below is logged instead of thrown,
        // so a missing handler leaves the caller running.
        try{
            if(imageData != null){
                // Source id 1 is opened by appending the ImageData id to the MediaStore video or
                // image content URI, so the viewer gets the exact item.
                if(imageData.getImageSourceId() == 1){
                    Uri baseUri = imageData.isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    Uri imageUri = Uri.withAppendedPath(baseUri, String.valueOf(imageData.id));
                    Intent intent = new Intent(Intent.ACTION_VIEW, imageUri);
                    activity.startActivity(intent);
                } else {
                    if(socialUri != null){

                        if(imageData.getImageSourceId() == 4) {
                            try{
                                Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + socialUri));
                                activity.startActivity(fbIntent);
                                return;
                            } catch (Exception e){}
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialUri));
                        activity.startActivity(intent);
                    }
                }
            }
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "can't open external activity", ex);
        }

    }



}
