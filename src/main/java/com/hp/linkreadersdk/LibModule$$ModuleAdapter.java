/*
 * Registers each provider method of LibModule with Dagger 1's object graph and declares which
 * classes the graph may members-inject. The constructor hands ModuleAdapter the module class, the
 * members-injection keys and the module flags. getBindings then contributes one ProvidesBinding
 * per provider method, keyed by the fully qualified name of the type it returns. Adapters whose
 * provider method takes parameters ask the Linker for those bindings in attach and report them in
 * getDependencies so the graph can check them. In get they pull the current values and call the
 * module method. Every binding is flagged singleton and library, in line with @Singleton and
 * library = true on LibModule.
 */
package com.hp.linkreadersdk;

import android.app.DownloadManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator;
import com.hp.linkreadersdk.holders.CameraExecutorHolder;
import com.hp.linkreadersdk.holders.HttpExecutorHolder;
import com.hp.linkreadersdk.holders.PreviewInfoExecutorHolder;
import com.hp.linkreadersdk.holders.QRCodeDomainExecutorHolder;
import com.hp.linkreadersdk.holders.ReachabilityExecutorHolder;
import com.hp.linkreadersdk.holders.RefreshExecutorHolder;
import com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder;
import com.hp.linkreadersdk.payoff.DialogsControl;
import com.hp.linkreadersdk.payoff.PayloadLogger;
import com.hp.linkreadersdk.presenter.ErrorPresenter;
import com.hp.linkreadersdk.resolver.DomainPayoffChecker;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.linkreadersdk.internal.auth.AuthControl;
import com.squareup.otto.Bus;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

public final class LibModule$$ModuleAdapter extends ModuleAdapter<LibModule> {
  /**
   * Keys prefixed with "members/" name the types the graph may members-inject through this module,
   * and they list the same classes as the injects array on LibModule. They are plain strings, so
   * renaming or moving one of those classes without updating its entry here breaks lookup at
   * runtime rather than at compile time.
   */
  private static final String[] INJECTS = { "members/com.hp.linkreadersdk.resolver.factories.AddContactIntentFactory", "members/com.hp.linkreadersdk.coins.action.CalendarEventAction", "members/com.hp.linkreadersdk.dialog.ChooseApplicationDialog", "members/com.hp.linkreadersdk.utils.ChooseApplicationDialogFactory", "members/com.hp.linkreadersdk.widget.CoinView", "members/com.hp.linkreadersdk.utils.ConnectionState", "members/com.hp.linkreadersdk.coins.action.ContactAction", "members/com.hp.linkreadersdk.DatabaseInitializer", "members/com.hp.linkreadersdk.CaptureManagerBase", "members/com.hp.linkreadersdk.coins.action.Downloader", "members/com.hp.linkreadersdk.EasyReadingFragment", "members/com.hp.linkreadersdk.coins.action.EmailAction", "members/com.hp.linkreadersdk.resolver.factories.EmailIntentFactory", "members/com.hp.linkreadersdk.presenter.ErrorPresenter", "members/com.hp.linkreadersdk.widget.FlashButton", "members/com.hp.linkreadersdk.dialog.GenericErrorDialog", "members/com.hp.linkreadersdk.HeadlessCaptureManager", "members/com.hp.linkreadersdk.coins.icon.IconRepositoryService", "members/com.hp.linkreadersdk.utils.InitializationOfSDK", "members/com.hp.linkreadersdk.LinkReaderCameraView", "members/com.hp.linkreadersdk.LinkReaderCaptureManager", "members/com.hp.linkreadersdk.LinkReaderManager", "members/com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", "members/com.hp.linkreadersdk.payoff.PayoffActivity", "members/com.hp.linkreadersdk.payoff.PayoffResultHandler", "members/com.hp.linkreadersdk.coins.action.PhoneAction", "members/com.hp.linkreadersdk.resolver.factories.PhoneIntentFactory", "members/com.hp.linkreadersdk.Presenter", "members/com.hp.linkreadersdk.resolver.preview.PreviewInfoFragment", "members/com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader", "members/com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainRepository", "members/com.hp.linkreadersdk.internal.payoff.ResolverResultToPayoffFactory", "members/com.hp.linkreadersdk.fragment.RichPayoffFragment", "members/com.hp.linkreadersdk.coins.action.ShareAction", "members/com.hp.linkreadersdk.utils.ShareIntentFactory", "members/com.hp.linkreadersdk.coins.action.SMSAction", "members/com.hp.linkreadersdk.resolver.factories.SMSIntentFactory", "members/com.hp.linkreadersdk.TalbemexCaptureCallback", "members/com.hp.linkreadersdk.coins.action.URLAction", "members/com.hp.linkreadersdk.activity.WebViewActivity" };
  /**
   * Both arrays are empty: the module asks for no static injection and includes no other modules.
   * Every key its adapters request must therefore be bound by this module or by whatever else is
   * in the graph it joins.
   */
  private static final Class<?>[] STATIC_INJECTIONS = new Class<?>[] {  };
  private static final Class<?>[] INCLUDES = new Class<?>[] {  };

  public LibModule$$ModuleAdapter() {
    // After INCLUDES the flags are, in order, overrides = false, complete = true and library =
    // true. With overrides false, these bindings cannot replace bindings of the same key from
    // another module. With library true, provider methods that no injected class consumes are not
    // flagged.
    super(LibModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, true);
  }

  @Override
  public void getBindings(BindingsGroup bindings, LibModule module) {
    // Each key string must equal exactly what dependent adapters pass to requestBinding in attach.
    // Keys are matched when the Linker links the graph, so a binding may depend on one contributed
    // later in this method. For example, the LinkReaderManager adapter needs AuthControl, which is
    // contributed on the next line.
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.payoff.PayloadLogger", new ProvidesPayloadLoggerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.squareup.picasso.OkHttpDownloader", new ProvidesOkHTTPDownloaderProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader", new ProvidesQrCodeResolverDomainDownloaderProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.squareup.picasso.Picasso", new ProvidesPicassoProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.payoff.DialogsControl", new ProvidesDialogsControlProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.coins.icon.IconRepositoryService", new ProvidesIconRepositoryServiceProvidesAdapter(module));
    bindings.contributeProvidesBinding("android.content.Context", new ProvidesContextProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.squareup.otto.Bus", new ProvideBusProvidesAdapter(module));
    bindings.contributeProvidesBinding("android.hardware.SensorManager", new ProvidesSensorManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("android.os.Vibrator", new ProvidesVibratorProvidesAdapter(module));
    bindings.contributeProvidesBinding("android.net.ConnectivityManager", new ProvidesConnectivityManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("android.telephony.TelephonyManager", new ProvidesTelephonyManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator", new ProvideRichPayoffValidatorProvidesAdapter(module));
    bindings.contributeProvidesBinding("android.app.DownloadManager", new ProvideDownloadManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.resolver.DomainPayoffChecker", new ProvideQRCodeCheckerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.holders.CameraExecutorHolder", new ProvidesCameraExecutorHolderProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.holders.HttpExecutorHolder", new ProvidesHttpExecutorHolderProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.holders.RefreshExecutorHolder", new ProvidesRefreshExecutorHolderProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder", new ProvidesRetrieveIconExecutorHolderProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.holders.PreviewInfoExecutorHolder", new ProvidesPreviewInfoExecutorHolderProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.holders.QRCodeDomainExecutorHolder", new ProvidesQRCodeDomainExecutorHolderProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.holders.ReachabilityExecutorHolder", new ProvidesReachabilityExecutorHolderProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.LinkReaderManager", new ProvidesLrManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.internal.auth.AuthControl", new ProvidesAuthControlProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.Presenter", new ProvidesPresenterProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.LinkReaderCaptureManager", new ProvidesCaptureManagerProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.hp.linkreadersdk.HeadlessCaptureManager", new ProvidesHeadlessCaptureManagerProvidesAdapter(module));
  }

  /**
   * Adapter for a provider method with no parameters, so it needs no attach or getDependencies
   * override and get only delegates to the module.
   */
  public static final class ProvidesPayloadLoggerProvidesAdapter extends ProvidesBinding<PayloadLogger> implements Provider<PayloadLogger> {
    private final LibModule module;

    public ProvidesPayloadLoggerProvidesAdapter(LibModule module) {
      // The arguments are the binding key, singleton = true (the graph keeps the first instance
      // get returns), the declaring module's name and the provider method name, which identify
      // where the binding comes from.
      super("com.hp.linkreadersdk.payoff.PayloadLogger", true, "com.hp.linkreadersdk.LibModule", "providesPayloadLogger");
      this.module = module;
      // Marks the binding as library so the graph does not report it when no injected class
      // consumes it.
      setLibrary(true);
    }

    @Override
    public PayloadLogger get() {
      // Being a singleton binding, this runs at most once per graph, and the module builds a new
      // PayloadLogger on that call.
      return module.providesPayloadLogger();
    }
  }

  /**
   * Depends on the Context and Bus bindings. The downloader it returns is in turn requested by the
   * Picasso adapter, so resolving Picasso first resolves the context and the bus, then this
   * downloader.
   */
  public static final class ProvidesOkHTTPDownloaderProvidesAdapter extends ProvidesBinding<OkHttpDownloader> implements Provider<OkHttpDownloader> {
    private final LibModule module;
    /**
     * Null until attach runs. get dereferences these fields, so calling get before the Linker has
     * attached this binding throws a NullPointerException.
     */
    private Binding<Context> context;
    private Binding<Bus> bus;

    public ProvidesOkHTTPDownloaderProvidesAdapter(LibModule module) {
      super("com.squareup.picasso.OkHttpDownloader", true, "com.hp.linkreadersdk.LibModule", "providesOkHTTPDownloader");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // LibModule.class is passed as the type that needs the binding, and this adapter's class
      // loader is what the Linker uses to find the keyed class.
      context = (Binding<Context>) linker.requestBinding("android.content.Context", LibModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LibModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
      bindings.add(context);
      bindings.add(bus);
    }

    @Override
    public OkHttpDownloader get() {
      // The values are fetched at call time. context comes from providesContext and bus from
      // provideBus, both singletons, so every consumer of the Bus key shares this same Bus.
      return module.providesOkHTTPDownloader(context.get(), bus.get());
    }
  }

  /**
   * Depends on the QRCodeDomainExecutorHolder binding, which this module also provides, and on
   * Context.
   */
  public static final class ProvidesQrCodeResolverDomainDownloaderProvidesAdapter extends ProvidesBinding<QRCodeResolverDomainDownloader> implements Provider<QRCodeResolverDomainDownloader> {
    private final LibModule module;
    private Binding<QRCodeDomainExecutorHolder> qrCodeDomainExecutorHolder;
    private Binding<Context> context;

    public ProvidesQrCodeResolverDomainDownloaderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader", true, "com.hp.linkreadersdk.LibModule", "providesQrCodeResolverDomainDownloader");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      qrCodeDomainExecutorHolder = (Binding<QRCodeDomainExecutorHolder>) linker.requestBinding("com.hp.linkreadersdk.holders.QRCodeDomainExecutorHolder", LibModule.class, getClass().getClassLoader());
      context = (Binding<Context>) linker.requestBinding("android.content.Context", LibModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
      bindings.add(qrCodeDomainExecutorHolder);
      bindings.add(context);
    }

    @Override
    public QRCodeResolverDomainDownloader get() {
      // Arguments follow the module method's parameter order: the executor holder first, then the
      // context.
      return module.providesQrCodeResolverDomainDownloader(qrCodeDomainExecutorHolder.get(), context.get());
    }
  }

  /**
   * Last link in the chain Context and Bus, then OkHttpDownloader, then Picasso. Because the
   * downloader binding is a singleton, the Picasso built here wraps the one downloader shared
   * within the graph.
   */
  public static final class ProvidesPicassoProvidesAdapter extends ProvidesBinding<Picasso> implements Provider<Picasso> {
    private final LibModule module;
    private Binding<Context> context;
    private Binding<OkHttpDownloader> okHttpDownloader;

    public ProvidesPicassoProvidesAdapter(LibModule module) {
      super("com.squareup.picasso.Picasso", true, "com.hp.linkreadersdk.LibModule", "providesPicasso");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", LibModule.class, getClass().getClassLoader());
      okHttpDownloader = (Binding<OkHttpDownloader>) linker.requestBinding("com.squareup.picasso.OkHttpDownloader", LibModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
      bindings.add(context);
      bindings.add(okHttpDownloader);
    }

    @Override
    public Picasso get() {
      return module.providesPicasso(context.get(), okHttpDownloader.get());
    }
  }

  /**
   * No-parameter adapter that delegates to providesDialogsControl.
   */
  public static final class ProvidesDialogsControlProvidesAdapter extends ProvidesBinding<DialogsControl> implements Provider<DialogsControl> {
    private final LibModule module;

    public ProvidesDialogsControlProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.payoff.DialogsControl", true, "com.hp.linkreadersdk.LibModule", "providesDialogsControl");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DialogsControl get() {
      return module.providesDialogsControl();
    }
  }

  /**
   * Takes two executor holders of different types, each requested under its own key.
   */
  public static final class ProvidesIconRepositoryServiceProvidesAdapter extends ProvidesBinding<IconRepositoryService> implements Provider<IconRepositoryService> {
    private final LibModule module;
    private Binding<RetrieveIconExecutorHolder> retrieveIconExecutorHolder;
    private Binding<RefreshExecutorHolder> refreshExecutorHolder;

    public ProvidesIconRepositoryServiceProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.coins.icon.IconRepositoryService", true, "com.hp.linkreadersdk.LibModule", "providesIconRepositoryService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The casts on requested bindings are unchecked. A key naming the wrong holder type would
      // not fail here; it would surface later as a ClassCastException inside get.
      retrieveIconExecutorHolder = (Binding<RetrieveIconExecutorHolder>) linker.requestBinding("com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder", LibModule.class, getClass().getClassLoader());
      refreshExecutorHolder = (Binding<RefreshExecutorHolder>) linker.requestBinding("com.hp.linkreadersdk.holders.RefreshExecutorHolder", LibModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
      bindings.add(retrieveIconExecutorHolder);
      bindings.add(refreshExecutorHolder);
    }

    @Override
    public IconRepositoryService get() {
      // The retrieve-icon holder goes first and the refresh holder second, matching the parameter
      // order of providesIconRepositoryService.
      return module.providesIconRepositoryService(retrieveIconExecutorHolder.get(), refreshExecutorHolder.get());
    }
  }

  /**
   * Root binding requested by several adapters under "android.content.Context". get returns
   * whatever Context the module was constructed with.
   */
  public static final class ProvidesContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final LibModule module;

    public ProvidesContextProvidesAdapter(LibModule module) {
      super("android.content.Context", true, "com.hp.linkreadersdk.LibModule", "providesContext");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.providesContext();
    }
  }

  /**
   * The Bus key is requested by the OkHttpDownloader and LinkReaderManager adapters, and singleton
   * caching gives both the same Bus.
   */
  public static final class ProvideBusProvidesAdapter extends ProvidesBinding<Bus> implements Provider<Bus> {
    private final LibModule module;

    public ProvideBusProvidesAdapter(LibModule module) {
      super("com.squareup.otto.Bus", true, "com.hp.linkreadersdk.LibModule", "provideBus");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Bus get() {
      return module.provideBus();
    }
  }

  /**
   * This adapter and the next three, like the DownloadManager one, return system services the
   * module looks up from its stored Context. The lookup happens on the first get, not when the
   * binding is contributed.
   */
  public static final class ProvidesSensorManagerProvidesAdapter extends ProvidesBinding<SensorManager> implements Provider<SensorManager> {
    private final LibModule module;

    public ProvidesSensorManagerProvidesAdapter(LibModule module) {
      super("android.hardware.SensorManager", true, "com.hp.linkreadersdk.LibModule", "providesSensorManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public SensorManager get() {
      return module.providesSensorManager();
    }
  }

  public static final class ProvidesVibratorProvidesAdapter extends ProvidesBinding<Vibrator> implements Provider<Vibrator> {
    private final LibModule module;

    public ProvidesVibratorProvidesAdapter(LibModule module) {
      super("android.os.Vibrator", true, "com.hp.linkreadersdk.LibModule", "providesVibrator");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Vibrator get() {
      return module.providesVibrator();
    }
  }

  public static final class ProvidesConnectivityManagerProvidesAdapter extends ProvidesBinding<ConnectivityManager> implements Provider<ConnectivityManager> {
    private final LibModule module;

    public ProvidesConnectivityManagerProvidesAdapter(LibModule module) {
      super("android.net.ConnectivityManager", true, "com.hp.linkreadersdk.LibModule", "providesConnectivityManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ConnectivityManager get() {
      return module.providesConnectivityManager();
    }
  }

  public static final class ProvidesTelephonyManagerProvidesAdapter extends ProvidesBinding<TelephonyManager> implements Provider<TelephonyManager> {
    private final LibModule module;

    public ProvidesTelephonyManagerProvidesAdapter(LibModule module) {
      super("android.telephony.TelephonyManager", true, "com.hp.linkreadersdk.LibModule", "providesTelephonyManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public TelephonyManager get() {
      return module.providesTelephonyManager();
    }
  }

  /**
   * No-parameter adapter that delegates to provideRichPayoffValidator.
   */
  public static final class ProvideRichPayoffValidatorProvidesAdapter extends ProvidesBinding<RichPayoffValidator> implements Provider<RichPayoffValidator> {
    private final LibModule module;

    public ProvideRichPayoffValidatorProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator", true, "com.hp.linkreadersdk.LibModule", "provideRichPayoffValidator");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public RichPayoffValidator get() {
      return module.provideRichPayoffValidator();
    }
  }

  /**
   * Returns the DownloadManager system service through the module.
   */
  public static final class ProvideDownloadManagerProvidesAdapter extends ProvidesBinding<DownloadManager> implements Provider<DownloadManager> {
    private final LibModule module;

    public ProvideDownloadManagerProvidesAdapter(LibModule module) {
      super("android.app.DownloadManager", true, "com.hp.linkreadersdk.LibModule", "provideDownloadManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DownloadManager get() {
      return module.provideDownloadManager();
    }
  }

  /**
   * Registered under the DomainPayoffChecker type key even though the module method is named
   * provideQRCodeChecker. Dependents must request the type name.
   */
  public static final class ProvideQRCodeCheckerProvidesAdapter extends ProvidesBinding<DomainPayoffChecker> implements Provider<DomainPayoffChecker> {
    private final LibModule module;

    public ProvideQRCodeCheckerProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.resolver.DomainPayoffChecker", true, "com.hp.linkreadersdk.LibModule", "provideQRCodeChecker");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public DomainPayoffChecker get() {
      return module.provideQRCodeChecker();
    }
  }

  /**
   * This is the first of seven executor-holder adapters. Each wraps a module method that creates a
   * new executor, and as a singleton each holder and its executor are created once per graph and
   * then reused.
   */
  public static final class ProvidesCameraExecutorHolderProvidesAdapter extends ProvidesBinding<CameraExecutorHolder> implements Provider<CameraExecutorHolder> {
    private final LibModule module;

    public ProvidesCameraExecutorHolderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.holders.CameraExecutorHolder", true, "com.hp.linkreadersdk.LibModule", "providesCameraExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CameraExecutorHolder get() {
      return module.providesCameraExecutorHolder();
    }
  }

  /**
   * Delegates to providesHttpExecutorHolder; no other adapter in this module requests this key.
   */
  public static final class ProvidesHttpExecutorHolderProvidesAdapter extends ProvidesBinding<HttpExecutorHolder> implements Provider<HttpExecutorHolder> {
    private final LibModule module;

    public ProvidesHttpExecutorHolderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.holders.HttpExecutorHolder", true, "com.hp.linkreadersdk.LibModule", "providesHttpExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public HttpExecutorHolder get() {
      return module.providesHttpExecutorHolder();
    }
  }

  /**
   * The refresh holder requested by the IconRepositoryService adapter.
   */
  public static final class ProvidesRefreshExecutorHolderProvidesAdapter extends ProvidesBinding<RefreshExecutorHolder> implements Provider<RefreshExecutorHolder> {
    private final LibModule module;

    public ProvidesRefreshExecutorHolderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.holders.RefreshExecutorHolder", true, "com.hp.linkreadersdk.LibModule", "providesRefreshExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public RefreshExecutorHolder get() {
      return module.providesRefreshExecutorHolder();
    }
  }

  /**
   * The retrieve-icon holder requested by the IconRepositoryService adapter.
   */
  public static final class ProvidesRetrieveIconExecutorHolderProvidesAdapter extends ProvidesBinding<RetrieveIconExecutorHolder> implements Provider<RetrieveIconExecutorHolder> {
    private final LibModule module;

    public ProvidesRetrieveIconExecutorHolderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder", true, "com.hp.linkreadersdk.LibModule", "providesRetrieveIconExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public RetrieveIconExecutorHolder get() {
      return module.providesRetrieveIconExecutorHolder();
    }
  }

  /**
   * Delegates to providesPreviewInfoExecutorHolder; no other adapter in this module requests this
   * key.
   */
  public static final class ProvidesPreviewInfoExecutorHolderProvidesAdapter extends ProvidesBinding<PreviewInfoExecutorHolder> implements Provider<PreviewInfoExecutorHolder> {
    private final LibModule module;

    public ProvidesPreviewInfoExecutorHolderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.holders.PreviewInfoExecutorHolder", true, "com.hp.linkreadersdk.LibModule", "providesPreviewInfoExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public PreviewInfoExecutorHolder get() {
      return module.providesPreviewInfoExecutorHolder();
    }
  }

  /**
   * Requested by the QRCodeResolverDomainDownloader adapter.
   */
  public static final class ProvidesQRCodeDomainExecutorHolderProvidesAdapter extends ProvidesBinding<QRCodeDomainExecutorHolder> implements Provider<QRCodeDomainExecutorHolder> {
    private final LibModule module;

    public ProvidesQRCodeDomainExecutorHolderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.holders.QRCodeDomainExecutorHolder", true, "com.hp.linkreadersdk.LibModule", "providesQRCodeDomainExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public QRCodeDomainExecutorHolder get() {
      return module.providesQRCodeDomainExecutorHolder();
    }
  }

  /**
   * Delegates to providesReachabilityExecutorHolder.
   */
  public static final class ProvidesReachabilityExecutorHolderProvidesAdapter extends ProvidesBinding<ReachabilityExecutorHolder> implements Provider<ReachabilityExecutorHolder> {
    private final LibModule module;

    public ProvidesReachabilityExecutorHolderProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.holders.ReachabilityExecutorHolder", true, "com.hp.linkreadersdk.LibModule", "providesReachabilityExecutorHolder");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public ReachabilityExecutorHolder get() {
      return module.providesReachabilityExecutorHolder();
    }
  }

  /**
   * Needs Context, Bus and AuthControl. The Presenter adapter depends on this binding, so
   * resolving Presenter builds the manager first.
   */
  public static final class ProvidesLrManagerProvidesAdapter extends ProvidesBinding<LinkReaderManager> implements Provider<LinkReaderManager> {
    private final LibModule module;
    private Binding<Context> context;
    private Binding<Bus> bus;
    private Binding<AuthControl> authControl;

    public ProvidesLrManagerProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.LinkReaderManager", true, "com.hp.linkreadersdk.LibModule", "providesLrManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", LibModule.class, getClass().getClassLoader());
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", LibModule.class, getClass().getClassLoader());
      authControl = (Binding<AuthControl>) linker.requestBinding("com.hp.linkreadersdk.internal.auth.AuthControl", LibModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
      bindings.add(context);
      bindings.add(bus);
      bindings.add(authControl);
    }

    @Override
    public LinkReaderManager get() {
      // All holders of this singleton share the one manager, built from the same Context, Bus and
      // AuthControl instances.
      return module.providesLrManager(context.get(), bus.get(), authControl.get());
    }
  }

  /**
   * No-parameter adapter. Its result feeds the LinkReaderManager adapter.
   */
  public static final class ProvidesAuthControlProvidesAdapter extends ProvidesBinding<AuthControl> implements Provider<AuthControl> {
    private final LibModule module;

    public ProvidesAuthControlProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.internal.auth.AuthControl", true, "com.hp.linkreadersdk.LibModule", "providesAuthControl");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public AuthControl get() {
      return module.providesAuthControl();
    }
  }

  /**
   * ErrorPresenter has no provides adapter among this module's bindings, so the Linker must
   * resolve its key from elsewhere in the graph. It also appears among the members-injection keys
   * in INJECTS.
   */
  public static final class ProvidesPresenterProvidesAdapter extends ProvidesBinding<Presenter> implements Provider<Presenter> {
    private final LibModule module;
    private Binding<ErrorPresenter> errorPresenter;
    private Binding<LinkReaderManager> linkReaderManager;

    public ProvidesPresenterProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.Presenter", true, "com.hp.linkreadersdk.LibModule", "providesPresenter");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      errorPresenter = (Binding<ErrorPresenter>) linker.requestBinding("com.hp.linkreadersdk.presenter.ErrorPresenter", LibModule.class, getClass().getClassLoader());
      linkReaderManager = (Binding<LinkReaderManager>) linker.requestBinding("com.hp.linkreadersdk.LinkReaderManager", LibModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
      bindings.add(errorPresenter);
      bindings.add(linkReaderManager);
    }

    @Override
    public Presenter get() {
      // The error presenter is passed first and the manager second, in the module method's
      // parameter order.
      return module.providesPresenter(errorPresenter.get(), linkReaderManager.get());
    }
  }

  /**
   * Needs only the Context binding.
   */
  public static final class ProvidesCaptureManagerProvidesAdapter extends ProvidesBinding<LinkReaderCaptureManager> implements Provider<LinkReaderCaptureManager> {
    private final LibModule module;
    private Binding<Context> context;

    public ProvidesCaptureManagerProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.LinkReaderCaptureManager", true, "com.hp.linkreadersdk.LibModule", "providesCaptureManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", LibModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
      bindings.add(context);
    }

    @Override
    public LinkReaderCaptureManager get() {
      return module.providesCaptureManager(context.get());
    }
  }

  /**
   * Same shape as the capture-manager adapter. The two managers are separate keys and separate
   * singletons, so injecting one never yields the other.
   */
  public static final class ProvidesHeadlessCaptureManagerProvidesAdapter extends ProvidesBinding<HeadlessCaptureManager> implements Provider<HeadlessCaptureManager> {
    private final LibModule module;
    private Binding<Context> context;

    public ProvidesHeadlessCaptureManagerProvidesAdapter(LibModule module) {
      super("com.hp.linkreadersdk.HeadlessCaptureManager", true, "com.hp.linkreadersdk.LibModule", "providesHeadlessCaptureManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      context = (Binding<Context>) linker.requestBinding("android.content.Context", LibModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
      bindings.add(context);
    }

    @Override
    public HeadlessCaptureManager get() {
      return module.providesHeadlessCaptureManager(context.get());
    }
  }
}
