/*
 * Connects the fragment's seven injected fields to the Dagger object graph. The linker first calls
 * attach, which looks up one binding per dependency by its fully qualified type key.
 * getDependencies then reports those bindings as members-injection dependencies so the graph can
 * link them. get builds a fragment with its no-argument constructor and fills it through
 * injectMembers, which reads a value from each stored binding; attach must run before get or
 * injectMembers, because every binding field starts out null.
 */
package com.hp.linkreadersdk;

import com.hp.linkreadersdk.payoff.DialogsControl;
import com.hp.linkreadersdk.payoff.PayoffResultHandler;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.linkreadersdk.utils.ConnectionState;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger injection adapter for {@link EasyReadingFragment}.
 */
public final class EasyReadingFragment$$InjectAdapter extends Binding<EasyReadingFragment> implements MembersInjector<EasyReadingFragment>, Provider<EasyReadingFragment> {
  /**
   * Each binding field stays null until attach runs, and injectMembers reads each one into the
   * matching fragment field.
   */
  private Binding<LinkReaderManager> linkReaderManager;
  private Binding<Presenter> presenter;
  private Binding<QRCodeResolverDomainDownloader> qrCodeResolverDomainDownloader;
  private Binding<ConnectionState> connectionState;
  private Binding<DialogsControl> dialogsControl;
  private Binding<PayoffResultHandler> payoffResultHandler;
  private Binding<LinkReaderCaptureManager> linkReaderCaptureManager;

  public EasyReadingFragment$$InjectAdapter() {
    // Passes the provider key, the members-injection key, false so the binding is not a singleton,
    // and the fragment class it serves.
    super("com.hp.linkreadersdk.EasyReadingFragment", "members/com.hp.linkreadersdk.EasyReadingFragment", false, EasyReadingFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each request uses the dependency's type name as its key and names the fragment class as the
    // requester, so a missing binding is reported against the fragment.
    linkReaderManager = (Binding<LinkReaderManager>) linker.requestBinding("com.hp.linkreadersdk.LinkReaderManager", EasyReadingFragment.class, getClass().getClassLoader());
    presenter = (Binding<Presenter>) linker.requestBinding("com.hp.linkreadersdk.Presenter", EasyReadingFragment.class, getClass().getClassLoader());
    qrCodeResolverDomainDownloader = (Binding<QRCodeResolverDomainDownloader>) linker.requestBinding("com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader", EasyReadingFragment.class, getClass().getClassLoader());
    connectionState = (Binding<ConnectionState>) linker.requestBinding("com.hp.linkreadersdk.utils.ConnectionState", EasyReadingFragment.class, getClass().getClassLoader());
    dialogsControl = (Binding<DialogsControl>) linker.requestBinding("com.hp.linkreadersdk.payoff.DialogsControl", EasyReadingFragment.class, getClass().getClassLoader());
    payoffResultHandler = (Binding<PayoffResultHandler>) linker.requestBinding("com.hp.linkreadersdk.payoff.PayoffResultHandler", EasyReadingFragment.class, getClass().getClassLoader());
    linkReaderCaptureManager = (Binding<LinkReaderCaptureManager>) linker.requestBinding("com.hp.linkreadersdk.LinkReaderCaptureManager", EasyReadingFragment.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only the members-injection set is filled, because the fragment is built with a plain
    // constructor and needs no binding to be created.
    injectMembersBindings.add(linkReaderManager);
    injectMembersBindings.add(presenter);
    injectMembersBindings.add(qrCodeResolverDomainDownloader);
    injectMembersBindings.add(connectionState);
    injectMembersBindings.add(dialogsControl);
    injectMembersBindings.add(payoffResultHandler);
    injectMembersBindings.add(linkReaderCaptureManager);
  }

  @Override
  public EasyReadingFragment get() {
    EasyReadingFragment result = new EasyReadingFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(EasyReadingFragment object) {
    // Writes the fragment's package-private fields directly, which works only because this adapter
    // is in the same package.
    object.linkReaderManager = linkReaderManager.get();
    object.presenter = presenter.get();
    object.qrCodeResolverDomainDownloader = qrCodeResolverDomainDownloader.get();
    object.connectionState = connectionState.get();
    object.dialogsControl = dialogsControl.get();
    object.payoffResultHandler = payoffResultHandler.get();
    object.linkReaderCaptureManager = linkReaderCaptureManager.get();
  }
}
