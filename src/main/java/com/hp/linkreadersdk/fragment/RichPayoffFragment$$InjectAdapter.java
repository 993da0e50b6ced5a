/*
 * Wires the fragment's injected fields at run time through Dagger's linker. attach asks the linker
 * for one binding per dependency by key, and getDependencies reports those same bindings as
 * members-injection dependencies so the graph can be checked. injectMembers then pulls one
 * instance from each binding into the fragment's fields and hands the object to the base
 * fragment's members binding. attach must run before getDependencies, get or injectMembers,
 * because until then every binding field is null. get builds a fresh fragment with the no-argument
 * constructor and injects it.
 */
package com.hp.linkreadersdk.fragment;

import com.hp.linkreadersdk.animation.RichPayoffFragmentAnimator;
import com.hp.linkreadersdk.animation.SimpleRichPayoffFragmentAnimator;
import com.hp.linkreadersdk.coins.action.CoinActionFactory;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<RichPayoffFragment>} implementation which satisfies
 * Dagger's static dependency resolution requirements by delegating to
 * {@code members/RichPayoffFragment.injectMembers()}.
 */
public final class RichPayoffFragment$$InjectAdapter extends Binding<RichPayoffFragment> implements MembersInjector<RichPayoffFragment>, Provider<RichPayoffFragment> {
  /**
   * Bindings set by attach and read by getDependencies and injectMembers. Adding an injected field
   * to the fragment needs a matching field here and a matching line in each of those three
   * methods.
   */
  private Binding<CoinActionFactory> coinActionFactory;
  private Binding<RichPayoffFragmentAnimator> richPayoffAnimator;
  private Binding<SimpleRichPayoffFragmentAnimator> simpleRichPayoffAnimator;
  private Binding<Picasso> picasso;
  private Binding<Bus> bus;
  private Binding<BaseFragment> supertype;

  public RichPayoffFragment$$InjectAdapter() {
    // The first key is the provider key and the second, with the "members/" prefix, the
    // members-injection key. The false flag marks the binding as not singleton, so each get call
    // returns a new fragment.
    super("com.hp.linkreadersdk.fragment.RichPayoffFragment", "members/com.hp.linkreadersdk.fragment.RichPayoffFragment", false, RichPayoffFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    coinActionFactory = (Binding<CoinActionFactory>) linker.requestBinding("com.hp.linkreadersdk.coins.action.CoinActionFactory", RichPayoffFragment.class, getClass().getClassLoader());
    richPayoffAnimator = (Binding<RichPayoffFragmentAnimator>) linker.requestBinding("com.hp.linkreadersdk.animation.RichPayoffFragmentAnimator", RichPayoffFragment.class, getClass().getClassLoader());
    simpleRichPayoffAnimator = (Binding<SimpleRichPayoffFragmentAnimator>) linker.requestBinding("com.hp.linkreadersdk.animation.SimpleRichPayoffFragmentAnimator", RichPayoffFragment.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", RichPayoffFragment.class, getClass().getClassLoader());
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", RichPayoffFragment.class, getClass().getClassLoader());
    // Requests the base class's members binding instead of a provider. The flag arguments let it
    // be requested even when BaseFragment has no injectable fields of its own.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.hp.linkreadersdk.fragment.BaseFragment", RichPayoffFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to retrieve bindings for a type's dependencies
   * at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(coinActionFactory);
    injectMembersBindings.add(richPayoffAnimator);
    injectMembersBindings.add(simpleRichPayoffAnimator);
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Creates a new instance and injects its members.
   */
  @Override
  public RichPayoffFragment get() {
    RichPayoffFragment result = new RichPayoffFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the fields annotated with {@code @Inject}.
   */
  @Override
  public void injectMembers(RichPayoffFragment object) {
    object.coinActionFactory = coinActionFactory.get();
    object.richPayoffAnimator = richPayoffAnimator.get();
    object.simpleRichPayoffAnimator = simpleRichPayoffAnimator.get();
    object.picasso = picasso.get();
    object.bus = bus.get();
    // Passes the fields declared in BaseFragment to its own members binding, so one call fills the
    // whole class hierarchy.
    supertype.injectMembers(object);
  }

}
