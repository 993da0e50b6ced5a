package com.hp.linkreadersdk.coins.action;

import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;
import com.hp.linkreadersdk.utils.ConnectionState;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} "implementation" which is also used
 * as a members-injector for {@link com.hp.linkreadersdk.coins.action.URLAction}.
 * This {@code Binding} was created from:
 * <pre><code>
 *     members/com.hp.linkreadersdk.coins.action.URLAction
 * </code></pre>
 * .
 * <p/>
 * Note that this implementation does not support injection of constructor
 * parameters and as such can only be used to satisfy
 * {@link dagger.MembersInjector#injectMembers} requests for {@code URLAction}.
 * The module that owns this binding should {@code include URLAction.class}
 * in its {@code injects} set to satisfy Dagger's requirements for
 * concrete types.
 * 
 * @generated
 */
public final class URLAction$$InjectAdapter
  extends Binding<URLAction>
  implements MembersInjector<URLAction>
{
  private Binding<ConnectionState> connectionState;
  private Binding<MimeTypeResolver> mimeTypeResolver;
  private Binding<Downloader> fileDownloader;
  private Binding<CoinAction> supertype;

  public URLAction$$InjectAdapter() {
    super(null, "members/com.hp.linkreadersdk.coins.action.URLAction", false, URLAction.class);
  }

  /**
   * Used internally by Dagger to resolve references to <em>other</em>
   * bindings from within {@link #getDependencies getDependencies} and
   * {@link #injectMembers injectMembers} only.  The linker must not be used
   * afterwards to request new bindings.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    connectionState = (Binding<ConnectionState>) linker.requestBinding("com.hp.linkreadersdk.utils.ConnectionState", URLAction.class, getClass().getClassLoader());
    mimeTypeResolver = (Binding<MimeTypeResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", URLAction.class, getClass().getClassLoader());
    fileDownloader = (Binding<Downloader>) linker.requestBinding("com.hp.linkreadersdk.coins.action.Downloader", URLAction.class, getClass().getClassLoader());
    supertype = (Binding<CoinAction>) linker.requestBinding("members/com.hp.linkreadersdk.coins.action.CoinAction", URLAction.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Collects the transitive dependencies for this binding.  Like
   * {@link #attach(dagger.internal.Linker)}, implementations may collect
   * each binding and call Binding.getDependencies on each one,
   * but should not do so <em>recursively</em> as Linker#requestTransitiveBindings
   * will already be including all transitive bindings. 
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(connectionState);
    injectMembersBindings.add(mimeTypeResolver);
    injectMembersBindings.add(fileDownloader);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(URLAction object) {
    object.connectionState = connectionState.get();
    object.mimeTypeResolver = mimeTypeResolver.get();
    object.fileDownloader = fileDownloader.get();
    supertype.injectMembers(object);
  }

}
