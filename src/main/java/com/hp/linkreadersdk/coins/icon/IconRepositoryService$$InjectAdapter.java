/*
 * Dagger binding that builds IconRepositoryService by constructor injection. The linker first
 * calls attach, which requests bindings for the two executor holders by their keys;
 * getDependencies then reports both as dependencies, and get resolves them and passes them to the
 * constructor in the order retrieve-icon holder, refresh holder. get depends on attach having run,
 * since both fields are null until then.
 */
package com.hp.linkreadersdk.coins.icon;

import com.hp.linkreadersdk.holders.RefreshExecutorHolder;
import com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class IconRepositoryService$$InjectAdapter extends Binding<IconRepositoryService> implements Provider<IconRepositoryService> {

    private Binding<RefreshExecutorHolder> refreshExecutorHolder;

    private Binding<RetrieveIconExecutorHolder> retrieveIconExecutorHolder;

    public IconRepositoryService$$InjectAdapter() {
        // Registers the provide key and members-injection key; false marks the binding as not a
        // singleton, and the class is recorded as the requester.
        super("com.hp.linkreadersdk.coins.icon.IconRepositoryService", "members/com.hp.linkreadersdk.coins.icon.IconRepositoryService", false, IconRepositoryService.class);
    }

    @Override
    public void attach(Linker linker) {
        this.retrieveIconExecutorHolder = (Binding<RetrieveIconExecutorHolder>) linker.requestBinding("com.hp.linkreadersdk.holders.RetrieveIconExecutorHolder", IconRepositoryService.class, IconRepositoryService$$InjectAdapter.class.getClassLoader());
        this.refreshExecutorHolder = (Binding<RefreshExecutorHolder>) linker.requestBinding("com.hp.linkreadersdk.holders.RefreshExecutorHolder", IconRepositoryService.class, IconRepositoryService$$InjectAdapter.class.getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        getBindings.add(this.retrieveIconExecutorHolder);
        getBindings.add(this.refreshExecutorHolder);
    }

    @Override
    public IconRepositoryService get() {
        return new IconRepositoryService(this.retrieveIconExecutorHolder.get(), this.refreshExecutorHolder.get());
    }

}
