/*
 * Groups a queue item with its print metrics and the name of the source app of a shared image;
 * fields are set in the constructor and exposed through getters, though same-package code can
 * reach them directly.
 */
package com.hp.impulse.sprocket.model;

public class ShareImageData {
    QueueItem queueItem;
    PrintMetricsData printMetricsData;
    String shareImageSourceApp;

    public ShareImageData(QueueItem queueItem, PrintMetricsData printMetricsData, String shareImageSourceApp) {
        this.queueItem = queueItem;
        this.printMetricsData = printMetricsData;
        this.shareImageSourceApp = shareImageSourceApp;
    }

    public QueueItem getQueueItem() {
        return queueItem;
    }

    public PrintMetricsData getPrintMetricsData() {
        return printMetricsData;
    }

    public String getShareImageSourceApp() {
        return shareImageSourceApp;
    }
}
