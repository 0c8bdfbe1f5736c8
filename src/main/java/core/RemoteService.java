/*
 * The launcher's service interface in AIDL form. asInterface turns the IBinder from a service
 * connection into a RemoteService. In the same process it returns the object itself; otherwise it
 * returns a Proxy that wraps the binder. The interface declares no calls of its own, so the proxy
 * only exposes the binder.
 */
package core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The launcher's service interface, in the form that AIDL gives it.
 */
public interface RemoteService extends IInterface {
    /**
     * Used both as the bind action in MainActivity and as the key for queryLocalInterface.
     */
    String DESCRIPTOR = "core.RemoteService";

    abstract class Stub extends Binder implements RemoteService {

        public static RemoteService asInterface(IBinder binder) {
            if (binder == null) {
                // A null binder gives a null interface instead of a proxy around nothing.
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A local binder registered under DESCRIPTOR is returned directly, without a proxy.
            if (local instanceof RemoteService) {
                return (RemoteService) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements RemoteService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
