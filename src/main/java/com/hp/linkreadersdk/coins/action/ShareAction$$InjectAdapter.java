package com.hp.linkreadersdk.coins.action;

import com.hp.linkreadersdk.utils.ChooseApplicationDialogFactory;
import com.hp.linkreadersdk.utils.ShareIntentFactory;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} "implementation" which is also used
 * as a members-injector for {@link com.hp.linkreadersdk.coins.action.ShareAction}.
 * This {@code Binding} was created from:
 * <pre><code>
 *     members/com.hp.linkreadersdk.coins.action.ShareAction
 * </code></pre>
 * .
 * <p/>
 * Note that this implementation does not support injection of constructor
 * parameters and as such can only be used to satisfy
 * {@link dagger.MembersInjector#injectMembers} requests for {@code ShareAction}.
 * The module that owns this binding should {@code include ShareAction.class}
 * in its {@code injects} set to satisfy Dagger's requirements for
 * concrete types.
 * 
 * @generated
 */
public final class ShareAction$$InjectAdapter
  extends Binding<ShareAction>
  implements MembersInjector<ShareAction>
{
  private Binding<ShareIntentFactory> intentFactory;
  private Binding<Bus> bus;
  private Binding<ChooseApplicationDialogFactory> dialogFactory;
  private Binding<CoinAction> supertype;

  public ShareAction$$InjectAdapter() {
    super(null, "members/com.hp.linkreadersdk.coins.action.ShareAction", false, ShareAction.class);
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
    intentFactory = (Binding<ShareIntentFactory>) linker.requestBinding("com.hp.linkreadersdk.utils.ShareIntentFactory", ShareAction.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ShareAction.class, getClass().getClassLoader());
    dialogFactory = (Binding<ChooseApplicationDialogFactory>) linker.requestBinding("com.hp.linkreadersdk.utils.ChooseApplicationDialogFactory", ShareAction.class, getClass().getClassLoader());
    supertype = (Binding<CoinAction>) linker.requestBinding("members/com.hp.linkreadersdk.coins.action.CoinAction", ShareAction.class, getClass().getClassLoader(), false, true);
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
    injectMembersBindings.add(intentFactory);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(dialogFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(ShareAction object) {
    object.intentFactory = intentFactory.get();
    object.bus = bus.get();
    object.dialogFactory = dialogFactory.get();
    supertype.injectMembers(object);
  }

}
