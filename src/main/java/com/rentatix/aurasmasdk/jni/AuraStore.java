/*
 * Native store of Aura objects, named by a bucket, whose lookups, deletion and id listings all run
 * natively. Adding an aura takes two steps: each of its links is registered against the aura's id
 * and revision, then finalizeAuraToAdd completes the add.
 */
package com.rentatix.aurasmasdk.jni;

import aurasmasdkobfuscated.NativeStore;

import com.rentatix.aurasmasdk.Aura;
import com.rentatix.aurasmasdk.Link;
import com.rentatix.aurasmasdk.annotations.JniWrapper;
import com.rentatix.aurasmasdk.util.BasicCouchObject;

import java.util.List;

@JniWrapper
public class AuraStore extends NativeStore<Aura> {
    private long auraAndRevToLinkMap;
    private long auraStore;

    public AuraStore(String bucketName) {
        init(bucketName);
    }

    private native void init(String bucketName);

    @Override
    final long nativePointer() {
        return this.auraStore;
    }

    public final void addAura(Aura aura) {
        // An aura with two links makes two register calls and then one finalize call; with no
        // links, only the finalize call runs.
        for (Link link : aura.getLinks()) {
            statefulRegisterLinkForAura(link, aura.getId(), aura.getRev());
        }
        finalizeAuraToAdd(aura);
    }

    public native void statefulRegisterLinkForAura(Link link, String auraId, String auraRev);

    public native void finalizeAuraToAdd(Aura aura);

    public final void destroy() {
        destroyNative();
    }

    private native void destroyNative();

    public native boolean attemptDelete(String id);

    public native boolean containsObjectWithId(String id);

    public native Aura getById(String id);

    public native List<String> getAllIds();

    public native List<BasicCouchObject> getAllIdRevs();
}
