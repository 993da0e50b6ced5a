package com.hp.linkreadersdk.coins.action;

import com.hp.linkreadersdk.resolver.factories.SMSIntentFactory;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger.internal.Binding} "implementation" which is also used
 * as a members-injector for {@link com.hp.linkreadersdk.coins.action.SMSAction}.
 * This {@code Binding} was created from:
 * <pre><code>
 *     members/com.hp.linkreadersdk.coins.action.SMSAction
 * </code></pre>
 * .
 * <p/>
 * Note that this implementation does not support injection of constructor
 * parameters and as such can only be used to satisfy
 * {@link dagger.MembersInjector#injectMembers} requests for {@code SMSAction}.
 * The module that owns this binding should {@code include SMSAction.class}
 * in its {@code injects} set to satisfy Dagger's requirements for
 * concrete types.
 * 
 * @generated
 */
public final class SMSAction$$InjectAdapter
  extends Binding<SMSAction>
  implements MembersInjector<SMSAction>
{
  private Binding<SMSIntentFactory> intentFactory;
  private Binding<Bus> bus;
  private Binding<CoinAction> supertype;

  public SMSAction$$InjectAdapter() {
    super(null, "members/com.hp.linkreadersdk.coins.action.SMSAction", false, SMSAction.class);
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
    intentFactory = (Binding<SMSIntentFactory>) linker.requestBinding("com.hp.linkreadersdk.resolver.factories.SMSIntentFactory", SMSAction.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", SMSAction.class, getClass().getClassLoader());
    supertype = (Binding<CoinAction>) linker.requestBinding("members/com.hp.linkreadersdk.coins.action.CoinAction", SMSAction.class, getClass().getClassLoader(), false, true);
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
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(SMSAction object) {
    object.intentFactory = intentFactory.get();
    object.bus = bus.get();
    supertype.injectMembers(object);
  }

}
