// Stand-in for Flickr's sign-in (its OAuth web pages), a sign-in service that this build does not
// rebuild: as SignInStandIn does for Instagram, once attached its request completes with no data,
// the answer of a sign-in that did not happen; no token is made.
package com.hp.impulse.sprocket.imagesource.flickr;

import com.hp.impulse.sprocket.imagesource.standin.SignInStandIn;

public class FlickrLoginFragment extends SignInStandIn {
}
