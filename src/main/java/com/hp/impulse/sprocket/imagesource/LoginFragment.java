package com.hp.impulse.sprocket.imagesource;

import androidx.fragment.app.Fragment;

/**
 * The base of every photo source's sign-in (ImageSource.createLoginFragment): a view-less fragment
 * that the gallery adds while the source signs in, and whose request completes with the result
 * (a token or account name; null when the sign-in failed or was cancelled).
 */
public abstract class LoginFragment extends Fragment {

    public abstract Request<String> getRequest();
}
