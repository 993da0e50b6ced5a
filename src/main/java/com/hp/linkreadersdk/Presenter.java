/*
 * Routes a payoff to a presenter chosen by its type and reports failures. presentPayoff asks
 * PayoffPresenterFactory for a matching presenter and hands any presentation exception to the
 * ErrorPresenter. When no presenter matches, it sends a did-dismiss broadcast instead.
 * canPresentPayoff adds an authorization check from LinkReaderManager to the plain type check that
 * hasPresenter makes.
 */
package com.hp.linkreadersdk;

import android.content.Context;
import androidx.appcompat.app.AppCompatActivity;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.presenter.PayoffPresenter;
import com.hp.linkreadersdk.presenter.PayoffPresenterFactory;
import com.hp.linkreadersdk.presenter.PresentationBroadcastEvents;
import com.hp.linkreadersdk.utils.Log;

/**
 * Class responsible for presenting payoffs.
 */
public class Presenter {

    private ErrorPresenter errorPresenter;
    private LinkReaderManager linkReaderManager;

    public Presenter() {
    }

    /**
     * Both collaborators are needed: presentError uses errorPresenter and canPresentPayoff uses
     * linkReaderManager.
     */
    public Presenter(ErrorPresenter errorPresenter, LinkReaderManager linkReaderManager) {
        this.errorPresenter = errorPresenter;
        this.linkReaderManager = linkReaderManager;
    }

    public void presentPayoff(Payoff payoff, Context context) {
        Optional<PayoffPresenter> optional = PayoffPresenterFactory.findPresenterForPayoff(payoff);
        if (optional.isPresent()) {
            try {
                optional.get().presentPayoff(payoff, context);
            } catch (ErrorPresenter.PresentationException e) {
                // The cast requires the context passed to presentPayoff to be an AppCompatActivity
                // whenever a presentation can fail.
                presentError(e.getPresentationStatus(), (AppCompatActivity) context);
            }
        } else {
            // notify callback that we are not handling the presentation.
            PresentationBroadcastEvents.sendDidDismissEvent(context);
            // The log call reads the payoff type, so payoff must not be null here.
            Log.d(
                "LIVELINK_SDK",
                "There is no presenter capable of handling payoff type: " + payoff.getPayoffType().name(), null);
        }
    }

    public boolean canPresentPayoff(Payoff payoff) {
        // True only when a presenter exists for the payoff type and the manager reports
        // authorization; unlike hasPresenter, an unauthorized manager gives false.
        return PayoffPresenterFactory.hasPresenter(payoff) && linkReaderManager.isAuthorized();
    }

    public boolean hasPresenter(Payoff payoff) {
        return PayoffPresenterFactory.hasPresenter(payoff);
    }

    /**
     * Presents the error using an AlertDialog.
     *
     * @param presentationStatus that describes the error.
     */
    public void presentError(ErrorPresenter.PresentationStatus presentationStatus, AppCompatActivity activity) {
        errorPresenter.presentErrorMessage(presentationStatus, activity);
    }
}
