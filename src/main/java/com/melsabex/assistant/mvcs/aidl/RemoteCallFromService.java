/*
 * Defines the callback contract a service uses to report a Task back to a client, with a stub that
 * decodes the call and a proxy that encodes it. The client subclasses RemoteCallFromServiceStub,
 * whose constructor attaches it under DESCRIPTOR, and passes it to registerCallback. The service
 * then turns the received binder into an interface with asInterface and calls notifyTask on it.
 */
package com.melsabex.assistant.mvcs.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteCallFromService extends IInterface {

	void notifyTask(Task task) throws RemoteException;


    public static abstract class RemoteCallFromServiceStub extends Binder implements RemoteCallFromService {
        private static final String DESCRIPTOR = "com.melsabex.assistant.mvcs.aidl.IRemoteCallFromService";

        /**
         * Attaching under DESCRIPTOR is what lets asInterface on this same binder, in the same
         * process, return the object itself instead of a proxy.
         */
        public RemoteCallFromServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when queryLocalInterface finds one, and
         * otherwise a new proxy on each call.
         */
        public static RemoteCallFromService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            return (iface != null && iface instanceof RemoteCallFromService) ?
                    (RemoteCallFromService) iface : new RemoteCallFromServiceProxy(
                    binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query before any token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_notifyTask:
                    // Reads the token, then the presence int, then the Task, in the same order the
                    // proxy's notifyTask writes them.
                    data.enforceInterface(DESCRIPTOR);
                    final Task _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = Task.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.notifyTask(_arg0);
                    reply.writeNoException();
                    return true;
            }
            // Any other code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class RemoteCallFromServiceProxy implements RemoteCallFromService {
            private IBinder mRemote;

            RemoteCallFromServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void notifyTask(Task task) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (task != null) {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(RemoteCallFromServiceStub.TRANSACTION_notifyTask, data, reply, 0);
                    // Waits for the reply and rethrows any exception raised in the client's
                    // notifyTask.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * This code has the same value as TRANSACTION_submitTask, which causes no clash because
         * each interface is served by its own binder and descriptor.
         */
        static final int TRANSACTION_notifyTask = IBinder.FIRST_CALL_TRANSACTION;


    }
}
