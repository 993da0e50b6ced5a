/*
 * Records how a scan was resolved into the ScanInfo row with the highest id in the local database.
 * startedResolving must run first, since it creates the Timer that updateResolveStatus stops to
 * measure linking time. updatePayoff and updatePresentation can run on their own, and each saves
 * one status string.
 */
package com.hp.linkreadersdk.payoff;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.coins.payoff.resolving.ResolveResult;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.scan.ScanInfo;
import com.hp.linkreadersdk.widget.Timer;
import com.reactiveandroid.query.Select;

import java.io.Serializable;

public class PayloadLogger implements Serializable {
    private boolean startedFromHistory;
    private Timer timer;

    public void startedResolving(boolean queuedResolve) {
        // A true value later makes getLastScanInfo return absent, so updateResolveStatus stops the
        // timer but writes nothing.
        startedFromHistory = queuedResolve;
        timer = new Timer();
        timer.start();
    }

    // Latest stored scan info, unless resolving was started from history
    private Optional<ScanInfo> getLastScanInfo() {
        if (startedFromHistory) {
            return Optional.absent();
        } else {
            ScanInfo scanInfo = (ScanInfo) Select.from(ScanInfo.class).orderBy("id DESC").fetchSingle();
            // fetchSingle yields null on an empty table, which is turned into an absent Optional.
            return scanInfo != null ? Optional.of(scanInfo) : Optional.<ScanInfo>absent();
        }
    }

    public void updateResolveStatus(ResolveResult resolveResult) {
        timer.stop();
        Optional<ScanInfo> scanInfo = getLastScanInfo();
        if (scanInfo.isPresent()) {
            ScanInfo scanInfoObj = scanInfo.get();
            // Combines the enum name and code; for example, a status named OK with code 200 is
            // stored as "OK / 200".
            scanInfoObj.setResolvingStatus(resolveResult.getStatus().name() + " / " + resolveResult.getCode());
            scanInfoObj.setPayoffData(resolveResult.getData());
            scanInfoObj.setLinkingTime(timer.getIntervalInNano());
            scanInfoObj.save();
        }
    }

    public void updatePayoff(PayoffStatus.StatusCode statusCode) {
        ScanInfo scanInfo = (ScanInfo) Select.from(ScanInfo.class).orderBy("id DESC").fetchSingle();
        if (scanInfo == null) {
            // With no stored row yet, a fresh ScanInfo is created and saved, so this status is not
            // dropped.
            scanInfo = new ScanInfo();
        }
        scanInfo.setPayoffStatus(String.valueOf(statusCode));
        scanInfo.save();
    }

    public void updatePresentation(ErrorPresenter.PresentationStatus status) {
        ScanInfo scanInfo = (ScanInfo) Select.from(ScanInfo.class).orderBy("id DESC").fetchSingle();
        if (scanInfo == null) {
            scanInfo = new ScanInfo();
        }
        scanInfo.setPresentationStatus(String.valueOf(status));
        scanInfo.save();
    }
}
