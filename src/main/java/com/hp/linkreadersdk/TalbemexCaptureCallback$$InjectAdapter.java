package com.hp.linkreadersdk;

import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.resolver.PayloadResolver;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for members of {@link com.hp.linkreadersdk.TalbemexCaptureCallback}.
 * Note that this implementation does <i>not</i> inject supertypes.
 */
public final class TalbemexCaptureCallback$$InjectAdapter extends Binding<TalbemexCaptureCallback>
        implements MembersInjector<TalbemexCaptureCallback> {
    private Binding<PayloadResolver> payloadResolver;
    private Binding<LinkReaderManager> linkReaderManager;
    private Binding<IconRepositoryService> iconRepositoryService;

    public TalbemexCaptureCallback$$InjectAdapter() {
        // Key for injecting members only; it has no provider of its own and does not inject
        // supertypes.
        super(null, "members/com.hp.linkreadersdk.TalbemexCaptureCallback", false, TalbemexCaptureCallback.class);
    }

    /**
     * Requests the bindings of the injected fields from the linker.
     */
    @Override
    public void attach(Linker linker) {
        // Each binding is looked up by class name and must be present in the object graph, or
        // linking fails.
        payloadResolver = (Binding<PayloadResolver>) linker.requestBinding("com.hp.linkreadersdk.resolver.PayloadResolver", TalbemexCaptureCallback.class, getClass().getClassLoader());
        linkReaderManager = (Binding<LinkReaderManager>) linker.requestBinding("com.hp.linkreadersdk.LinkReaderManager", TalbemexCaptureCallback.class, getClass().getClassLoader());
        iconRepositoryService = (Binding<IconRepositoryService>) linker.requestBinding("com.hp.linkreadersdk.coins.icon.IconRepositoryService", TalbemexCaptureCallback.class, getClass().getClassLoader());
    }

    /**
     * Returns the direct dependencies of the provided instance.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> dependencies) {
        // All three field bindings are declared so the linker can resolve them before
        // injectMembers runs.
        dependencies.add(payloadResolver);
        dependencies.add(linkReaderManager);
        dependencies.add(iconRepositoryService);
    }

    /**
     * Injects the {@code @Inject} annotated fields of the given instance.
     */
    @Override
    public void injectMembers(TalbemexCaptureCallback object) {
        // Relies on attach having run first; otherwise these bindings are null and injection
        // throws.
        object.payloadResolver = payloadResolver.get();
        object.linkReaderManager = linkReaderManager.get();
        object.iconRepositoryService = iconRepositoryService.get();
    }
}
