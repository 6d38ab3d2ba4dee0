/*
 * Defines the binder contract a client uses to hand tasks to a service and to register for
 * callbacks. It also holds a stub that decodes incoming transactions and a proxy that encodes
 * outgoing ones. A caller gets an implementation through asInterface, which returns a local object
 * if the binder reports one under the descriptor and otherwise a proxy wrapping the remote binder.
 * Each proxy method writes the interface token and then its argument, transacts with a fixed code,
 * and reads back any exception, while the stub's onTransact reads the same fields in the same
 * order and calls the abstract method. Callback registration passes a RemoteCallFromService binder
 * across, so the service can later call notifyTask on the client.
 */
package com.melsabex.assistant.mvcs.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteCallFromClient extends IInterface {

    /**
     * Returns the service's verdict, which crosses the binder as an int, where any nonzero value
     * reads back as true.
     */
    public boolean submitTask(Task task) throws RemoteException;

    public void updateTask(Task task) throws RemoteException;

    /**
     * The callback crosses the process boundary as a binder, and the receiving side rebuilds it
     * with RemoteCallFromServiceStub.asInterface.
     */
    public void registerCallback(RemoteCallFromService callBack)
            throws RemoteException;

    public void unregisterCallback(RemoteCallFromService callBack)
            throws RemoteException;

    public void removeTask(Task task) throws RemoteException;

    /**
     * Base class for the receiving end: subclasses implement the five methods, and this class
     * turns each incoming transaction code into a call on one of them.
     */
    public static abstract class RemoteCallFromClientStub extends Binder implements RemoteCallFromClient {

        /**
         * Returns null for a null binder. Otherwise it prefers an object registered locally under
         * the descriptor and falls back to a proxy, so a local hit avoids parceling entirely.
         */
        public static RemoteCallFromClient asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iface = binder.queryLocalInterface("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
            return (iface != null && iface instanceof RemoteCallFromClient) ? (RemoteCallFromClient) iface : new RemoteCallFromClientProxy(
                    binder);
        }


        /**
         * The stub is itself the binder that gets handed out to callers.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }


        /**
         * Each branch must read the parcel in exactly the order the matching proxy method wrote
         * it: the interface token first, then either a presence int (nonzero means a Task follows)
         * or a strong binder. Unknown codes go to Binder's own handling, and the returned flag
         * tells the framework whether the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean result = true;
            switch (code) {
                case TRANSACTION_submitTask:
                    // enforceInterface fails the call if the caller's token differs from this
                    // descriptor, so a parcel built for another interface is not decoded as this
                    // one.
                    data.enforceInterface("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                    boolean _result = this
                            .submitTask(data.readInt() != 0 ? Task.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // The result goes after the no-exception marker as 1 or 0, which matches the
                    // proxy calling readException before readInt.
                    reply.writeInt(_result ? 1 : 0);
                    break;
                case TRANSACTION_updateTask:
                    data.enforceInterface("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                    this.updateTask(data.readInt() != 0 ? Task.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    break;
                case TRANSACTION_registerCallback:
                    data.enforceInterface("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                    // A null binder read from the parcel becomes a null callback through
                    // asInterface.
                    this.registerCallback(RemoteCallFromService.RemoteCallFromServiceStub
                            .asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                    this.unregisterCallback(RemoteCallFromService.RemoteCallFromServiceStub
                            .asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_removeTask:
                    data.enforceInterface("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                    this.removeTask(data.readInt() != 0 ? Task.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    break;
                // Answers the framework's descriptor query, and this branch does no token check.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }

        private static class RemoteCallFromClientProxy implements RemoteCallFromClient {
            private IBinder mRemote;

            RemoteCallFromClientProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }


            @Override
            public boolean submitTask(Task task) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                final boolean result;
                try {
                    // The token goes first so that the stub's enforceInterface can check it before
                    // reading anything else.
                    data.writeInterfaceToken("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                    // Writes 1 followed by the task's fields, or a lone 0 for null; the stub reads
                    // this int first to decide whether to call Task.CREATOR.
                    if (task != null) {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(RemoteCallFromClientStub.TRANSACTION_submitTask, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, before the
                    // result int is read.
                    reply.readException();
                    result = 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }


            @Override
            public void updateTask(Task task) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                    if (task != null) {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(RemoteCallFromClientStub.TRANSACTION_updateTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public void registerCallback(RemoteCallFromService callBack)
                    throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                    // A null callback is sent as a null binder, and the stub turns it back into
                    // null.
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    mRemote.transact(RemoteCallFromClientStub.TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public void unregisterCallback(RemoteCallFromService callBack)
                    throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                    data.writeStrongBinder(callBack != null ? callBack.asBinder() : null);
                    mRemote.transact(RemoteCallFromClientStub.TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public void removeTask(Task task) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.melsabex.assistant.mvcs.aidl.IRemoteCallFromClient");
                    if (task != null) {
                        data.writeInt(1);
                        task.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(RemoteCallFromClientStub.TRANSACTION_removeTask, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * The codes run consecutively from FIRST_CALL_TRANSACTION, and the proxy and the stub both
         * use these constants. Renumbering or reordering them changes which method a given code
         * reaches on a peer built against the old values.
         */
        static final int TRANSACTION_submitTask = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_updateTask = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_removeTask = IBinder.FIRST_CALL_TRANSACTION + 4;

    }
}
