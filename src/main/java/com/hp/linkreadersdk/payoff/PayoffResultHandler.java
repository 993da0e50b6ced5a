/*
 * Starts the payoff activity with request code 1. When the result comes back, it shows the error
 * carried in the result through ErrorPresenter, choosing the overload by the error's runtime type.
 */
package com.hp.linkreadersdk.payoff;

import android.app.Activity;
import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;

import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.resolver.ResolveStatus;

import java.io.Serializable;

import javax.inject.Inject;

public class PayoffResultHandler {

  public static final int PAYOFF_ACTIVITY_REQUEST_CODE = 1;

  @Inject
  DialogsControl dialogsControlCreator;

  public void startPayoffActivityForResult(AppCompatActivity activity, Intent intent) {
    // A null activity makes this a no-op.
    if (activity != null) {
      activity.startActivityForResult(intent, PAYOFF_ACTIVITY_REQUEST_CODE);
    }
  }

  public void handlePayoffActivityResult(int requestCode, int resultCode,
      Intent data, AppCompatActivity activity) {
    // Only request code 1 with RESULT_OK is handled, and then data must be non-null; a missing
    // error extra, or one of another type, shows nothing.
    if (requestCode == PAYOFF_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
      Serializable error = data.getSerializableExtra(PayoffActivity.ERROR_BUNDLE_KEY);
      if (error != null) {
        ErrorPresenter errorPresenter = new ErrorPresenter();
        if (error instanceof ResolveStatus.StatusCode) {
          errorPresenter.presentErrorMessage((ResolveStatus.StatusCode) error, activity);
        } else if (error instanceof PayoffStatus.StatusCode) {
          errorPresenter.presentErrorMessage((PayoffStatus.StatusCode) error, activity);
        } else if (error instanceof ErrorPresenter.PresentationStatus) {
          errorPresenter.presentErrorMessage((ErrorPresenter.PresentationStatus) error, activity);
        }
      }
    }
  }
}
