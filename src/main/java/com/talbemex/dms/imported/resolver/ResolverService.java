/*
 * An Android service that can be bound and started. Binding returns a binder whose getService
 * hands callers this same service instance. onStartCommand returns START_STICKY, so the system
 * recreates the service after killing it.
 */
package com.talbemex.dms.imported.resolver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class ResolverService extends Service
{
    public class ResolverBinder extends Binder
    {
        public ResolverService getService()
        {
            return ResolverService.this;
        }
    }

    private final ResolverBinder mBinder = new ResolverBinder();

    public ResolverService()
    {}

    @Override
    public IBinder onBind(Intent intent)
    {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return Service.START_STICKY;
    }
}
