/*
 * Dagger binding that creates PayloadInspector objects and fills their two injected fields. attach
 * must run before get or injectMembers, because attach looks up the MimeTypeResolver and
 * IconRepositoryService bindings. Until then both Binding fields are null.
 */
package com.hp.linkreadersdk.payoff.rich;

import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PayloadInspector$$InjectAdapter extends Binding<PayloadInspector> implements Provider<PayloadInspector>, MembersInjector<PayloadInspector>
{
  private Binding<MimeTypeResolver> mimeTypeResolver;
  private Binding<IconRepositoryService> iconRepositoryService;

  public PayloadInspector$$InjectAdapter()
  {
    // Registers both the provide key and the members key for PayloadInspector; the true third
    // argument marks the binding as a singleton.
    super("com.hp.linkreadersdk.payoff.rich.PayloadInspector", "members/com.hp.linkreadersdk.payoff.rich.PayloadInspector", true, PayloadInspector.class);
  }

  @SuppressWarnings("unchecked")
  public void attach(Linker linker)
  {
    this.mimeTypeResolver = (Binding<MimeTypeResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.mime.MimeTypeResolver", PayloadInspector.class, getClass().getClassLoader());
    this.iconRepositoryService = (Binding<IconRepositoryService>) linker.requestBinding("com.hp.linkreadersdk.coins.icon.IconRepositoryService", PayloadInspector.class, getClass().getClassLoader());
  }

  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    // Both dependencies go into the members-injection set, not the get set, because they are
    // assigned to fields after construction rather than passed to a constructor.
    injectMembersBindings.add(this.mimeTypeResolver);
    injectMembersBindings.add(this.iconRepositoryService);
  }

  public PayloadInspector get()
  {
    // Builds the object with the no-argument constructor and then sets the fields, so get returns
    // an instance whose dependencies are already filled in.
    PayloadInspector payloadInspector = new PayloadInspector();
    injectMembers(payloadInspector);
    return payloadInspector;
  }

  public void injectMembers(PayloadInspector payloadInspector)
  {
    payloadInspector.mimeTypeResolver = ((MimeTypeResolver)this.mimeTypeResolver.get());
    payloadInspector.iconRepositoryService = ((IconRepositoryService)this.iconRepositoryService.get());
  }
}
