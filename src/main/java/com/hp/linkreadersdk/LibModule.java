/*
 * Declares how the SDK's object graph builds its shared services from a single application
 * Context. These are system services, an event bus, image loading, executor holders, and the
 * managers and presenter built on top of them. Every provider method is @Singleton, so each object
 * is created on first request and reused for as long as the graph lives. The injects list names
 * the classes that may be members-injected from this graph. library = true keeps providers that
 * nothing consumes from being reported.
 */
package com.hp.linkreadersdk;

import android.app.DownloadManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.hp.linkreadersdk.internal.auth.AuthControl;
import com.hp.linkreadersdk.internal.payoff.ResolverResultToPayoffFactory;
import com.hp.linkreadersdk.activity.WebViewActivity;
import com.hp.linkreadersdk.api.LPPType;
import com.hp.linkreadersdk.coins.action.CalendarEventAction;
import com.hp.linkreadersdk.coins.action.ContactAction;
import com.hp.linkreadersdk.coins.action.Downloader;
import com.hp.linkreadersdk.coins.action.EmailAction;
import com.hp.linkreadersdk.coins.action.PhoneAction;
import com.hp.linkreadersdk.coins.action.SMSAction;
import com.hp.linkreadersdk.coins.action.ShareAction;
import com.hp.linkreadersdk.coins.action.URLAction;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator;
import com.hp.linkreadersdk.dialog.ChooseApplicationDialog;
import com.hp.linkreadersdk.dialog.GenericErrorDialog;
import com.hp.linkreadersdk.fragment.RichPayoffFragment;
import com.hp.linkreadersdk.holders.CameraExecutorHolder;
import com.hp.linkreadersdk.holders.HttpExecutorHolder;
import com.hp.linkreadersdk.holders.PreviewInfoExecutorHolder;
import com.hp.linkreadersdk.holders.QRCodeDomainExecutorHolder;
import com.hp.linkreadersdk.holders.ReachabilityExecutorHolder;
import com.hp.linkreadersdk.holders.RefreshExecutorHolder;
import com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder;
import com.hp.linkreadersdk.payoff.DialogsControl;
import com.hp.linkreadersdk.payoff.PayloadLogger;
import com.hp.linkreadersdk.payoff.PayoffActivity;
import com.hp.linkreadersdk.payoff.PayoffResultHandler;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.resolver.DomainPayoffChecker;
import com.hp.linkreadersdk.resolver.factories.AddContactIntentFactory;
import com.hp.linkreadersdk.resolver.factories.EmailIntentFactory;
import com.hp.linkreadersdk.resolver.factories.PhoneIntentFactory;
import com.hp.linkreadersdk.resolver.factories.SMSIntentFactory;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.resolver.preview.PreviewInfoFragment;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainRepository;
import com.hp.linkreadersdk.utils.ChooseApplicationDialogFactory;
import com.hp.linkreadersdk.utils.ConnectionState;
import com.hp.linkreadersdk.utils.InitializationOfSDK;
import com.hp.linkreadersdk.utils.OkDownloaderSizeMessenger;
import com.hp.linkreadersdk.utils.ShareIntentFactory;
import com.hp.linkreadersdk.widget.CoinView;
import com.hp.linkreadersdk.widget.FlashButton;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.Executors;

import javax.inject.Singleton;

/**
 * Keep this list in step with the "members/" keys in LibModule$$ModuleAdapter, which spell the
 * same class names as strings.
 */
@Module(
        injects = {
                AddContactIntentFactory.class,
                CalendarEventAction.class,
                ChooseApplicationDialog.class,
                ChooseApplicationDialogFactory.class,
                CoinView.class,
                ConnectionState.class,
                ContactAction.class,
                DatabaseInitializer.class,
                CaptureManagerBase.class,
                Downloader.class,
                EasyReadingFragment.class,
                EmailAction.class,
                EmailIntentFactory.class,
                ErrorPresenter.class,
                FlashButton.class,
                GenericErrorDialog.class,
                HeadlessCaptureManager.class,
                IconRepositoryService.class,
                InitializationOfSDK.class,
                LinkReaderCameraView.class,
                LinkReaderCaptureManager.class,
                LinkReaderManager.class,
                MimeTypeResolver.class,
                PayoffActivity.class,
                PayoffResultHandler.class,
                PhoneAction.class,
                PhoneIntentFactory.class,
                Presenter.class,
                PreviewInfoFragment.class,
                QRCodeResolverDomainDownloader.class,
                QRCodeResolverDomainRepository.class,
                ResolverResultToPayoffFactory.class,
                RichPayoffFragment.class,
                ShareAction.class,
                ShareIntentFactory.class,
                SMSAction.class,
                SMSIntentFactory.class,
                TalbemexCaptureCallback.class,
                URLAction.class,
                WebViewActivity.class,
        },
        library = true
)
public class LibModule {
    // Public endpoint and timeout constants. Timeouts are in milliseconds, for example 30 * 1000 =
    // 30000 for the 30 second connect limit.
    public static final String LPP_PRODUCTION_URL = "https://resolve.livepaperapi.com";
    public static final String PORTAL_WHITELIST_URL = "https://www.linkcreationstudio.com";
    public static final int CONNECT_TIMEOUT_MILLIS = 30 * 1000; // 30s
    public static final int READ_TIMEOUT_MILLIS = 20 * 1000; // 20s

    // Set once by the constructor. Every system-service provider queries it, and providesContext
    // hands it out as the graph's Context binding.
    private final Context appContext;

    // Package-private, so only code in this package can build the module. The context passed here
    // becomes the graph-wide Context.
    LibModule(final Context context) {
        appContext = context;
    }

    @Provides
    @Singleton
    PayloadLogger providesPayloadLogger() {
        return new PayloadLogger();
    }

    @Provides
    @Singleton
    OkHttpDownloader providesOkHTTPDownloader(final Context context, Bus bus) {
        return new OkDownloaderSizeMessenger(context, bus);
    }

    @Provides
    @Singleton
    QRCodeResolverDomainDownloader providesQrCodeResolverDomainDownloader(final QRCodeDomainExecutorHolder qrCodeDomainExecutorHolder, Context context) {
        return new QRCodeResolverDomainDownloader(qrCodeDomainExecutorHolder, context);
    }

    @Provides
    @Singleton
    Picasso providesPicasso(Context context, OkHttpDownloader okHTTPDownloader) {
        // Builds Picasso with the injected downloader, so image requests go through the graph's
        // singleton downloader rather than one Picasso would create itself.
        final Picasso.Builder builder = new Picasso.Builder(context).downloader(okHTTPDownloader);
        return builder.build();
    }

    @Provides
    @Singleton
    DialogsControl providesDialogsControl() {
        return new DialogsControl();
    }

    @Provides
    @Singleton
    IconRepositoryService providesIconRepositoryService(final RetrieveIconExecutorHolder holder,
                                                        final RefreshExecutorHolder refreshHolder) {
        return new IconRepositoryService(holder, refreshHolder);
    }

    @Provides
    @Singleton
    Context providesContext() {
        return appContext;
    }

    @Provides
    @Singleton
    Bus provideBus() {
        // ThreadEnforcer.ANY lets events be posted and handlers registered from any thread,
        // whereas Otto's default enforcer insists on the main thread.
        return new Bus(ThreadEnforcer.ANY);
    }

    @Provides
    @Singleton
    SensorManager providesSensorManager() {
        // SENSOR_SERVICE is a static Context constant read through the instance, and with
        // @Singleton the lookup runs only on the first request.
        return (SensorManager) appContext.getSystemService(appContext.SENSOR_SERVICE);
    }

    @Provides
    @Singleton
    Vibrator providesVibrator() {
        return (Vibrator) appContext.getSystemService(appContext.VIBRATOR_SERVICE);
    }

    @Provides
    @Singleton
    ConnectivityManager providesConnectivityManager() {
        return (ConnectivityManager) appContext.getSystemService(
                appContext.CONNECTIVITY_SERVICE);
    }

    @Provides
    @Singleton
    TelephonyManager providesTelephonyManager() {
        return (TelephonyManager) appContext.getSystemService(appContext.TELEPHONY_SERVICE);
    }

    @Provides
    @Singleton
    RichPayoffValidator provideRichPayoffValidator() {
        return new RichPayoffValidator();
    }

    @Provides
    @Singleton
    DownloadManager provideDownloadManager() {
        return (DownloadManager) appContext.getSystemService(appContext.DOWNLOAD_SERVICE);
    }

    @Provides
    @Singleton
    DomainPayoffChecker provideQRCodeChecker() {
        return new DomainPayoffChecker();
    }

    private String getLPPURL() {
        // Reads the resolver type from stored preferences on every call and returns its resolver
        // URL. Nothing caches the result.
        final LPPType lppType = LPPType.fromPreferences(appContext);
        return lppType.getResolverUrl();
    }

    @Provides
    @Singleton
    CameraExecutorHolder providesCameraExecutorHolder() {
        // Single-thread executor: camera tasks run one at a time in submission order.
        return new CameraExecutorHolder(Executors.newSingleThreadExecutor());
    }

    @Provides
    @Singleton
    HttpExecutorHolder providesHttpExecutorHolder() {
        // Cached thread pool: threads are created as tasks arrive and idle ones are reused, so
        // concurrent HTTP work does not queue behind a single thread.
        return new HttpExecutorHolder(Executors.newCachedThreadPool());
    }

    @Provides
    @Singleton
    RefreshExecutorHolder providesRefreshExecutorHolder() {
        // Single-thread executor, so refresh tasks run sequentially. The holder is passed to
        // IconRepositoryService together with the retrieve-icon holder.
        return new RefreshExecutorHolder(Executors.newSingleThreadExecutor());
    }

    @Provides
    @Singleton
    RetrieveIconExecutorHolder providesRetrieveIconExecutorHolder() {
        return new RetrieveIconExecutorHolder(Executors.newSingleThreadExecutor());
    }

    @Provides
    @Singleton
    PreviewInfoExecutorHolder providesPreviewInfoExecutorHolder() {
        // Cached pool, so preview-info tasks may run concurrently.
        return new PreviewInfoExecutorHolder(Executors.newCachedThreadPool());
    }

    @Provides
    @Singleton
    QRCodeDomainExecutorHolder providesQRCodeDomainExecutorHolder() {
        // Single-thread executor shared with QRCodeResolverDomainDownloader through its provider.
        return new QRCodeDomainExecutorHolder(Executors.newSingleThreadExecutor());
    }

    @Provides
    @Singleton
    ReachabilityExecutorHolder providesReachabilityExecutorHolder() {
        // Cached pool for reachability tasks.
        return new ReachabilityExecutorHolder(Executors.newCachedThreadPool());
    }

    @Provides
    @Singleton
    LinkReaderManager providesLrManager(Context context, Bus bus, AuthControl authControl) {
        // Uses the shared Context and Bus, and the AuthControl from providesAuthControl.
        return new LinkReaderManager(context, bus, authControl);
    }

    @Provides
    @Singleton
    AuthControl providesAuthControl() {
        return new AuthControl();
    }

    @Provides
    @Singleton
    Presenter providesPresenter(final ErrorPresenter errorPresenter, final LinkReaderManager linkReaderManager) {
        // The manager comes from providesLrManager. ErrorPresenter has no provider in this module,
        // so it is obtained elsewhere in the graph.
        return new Presenter(errorPresenter, linkReaderManager);
    }

    @Provides
    @Singleton
    LinkReaderCaptureManager providesCaptureManager(final Context context) {
        // Both capture managers get the same application Context but are distinct singletons.
        return new LinkReaderCaptureManager(context);
    }

    @Provides
    @Singleton
    HeadlessCaptureManager providesHeadlessCaptureManager(final Context context) {
        return new HeadlessCaptureManager(context);
    }
}
