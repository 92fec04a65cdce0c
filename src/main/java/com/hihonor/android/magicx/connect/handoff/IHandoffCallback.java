/*
 * Defines a Binder callback contract with two calls, a string data event and an integer state
 * change, and the code that carries them between processes. A caller turns an IBinder into this
 * type through Stub.asInterface, which returns the local object when the binder lives in the same
 * process and otherwise wraps it in a Proxy. The Proxy packs the interface token and the single
 * argument into a Parcel and transacts with code 1 or 2. The receiving Stub's onTransact checks
 * the token, reads the argument back and calls the concrete handoffDataEvent or handoffStateChg.
 * Default is a do-nothing implementation.
 */
package com.hihonor.android.magicx.connect.handoff;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHandoffCallback extends IInterface {
    /**
     * Written first into every request and checked by enforceInterface on receipt; it is also the
     * key attachInterface and queryLocalInterface use to find a same-process object, so both sides
     * must carry the identical string.
     */
    static final String DESCRIPTOR = "com.hihonor.android.magicx.connect.handoff.IHandoffCallback";

    public static abstract class Stub extends Binder implements IHandoffCallback {
        /**
         * onTransact and the Proxy methods use the literal values 1 and 2, so these constants must
         * stay equal to them.
         */
        public static final int TRANSACTION_handoffDataEvent = 1;
        public static final int TRANSACTION_handoffStateChg = 2;

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface on the same binder
            // returns it directly, which is what lets asInterface skip the Proxy for in-process
            // callers.
            attachInterface(this, IHandoffCallback.DESCRIPTOR);
        }

        public static IHandoffCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Stores a process-wide fallback that Proxy uses when transact returns false. Once a value
         * is stored, any later call throws, even one passing null; a first call with null stores
         * nothing and returns false.
         */
        public static boolean setDefaultImpl(IHandoffCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Returns null for a null binder and the local implementation for a binder created in this
         * process; otherwise it builds a new Proxy on each call.
         */
        public static IHandoffCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface obj = binder.queryLocalInterface(IHandoffCallback.DESCRIPTOR);
            if (obj == null || !(obj instanceof IHandoffCallback)) {
                return new Proxy(binder);
            }
            return (IHandoffCallback) obj;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION replies with the descriptor only, code 2 carries one int, code
            // 1 carries one string, and any other code is passed to Binder's own handling.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != 1) {
                    if (code != 2) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    data.enforceInterface(IHandoffCallback.DESCRIPTOR);
                    int type = data.readInt();
                    handoffStateChg(type);
                    // An empty exception header is written even without a return value, because
                    // the Proxy always calls readException on the reply.
                    reply.writeNoException();
                    return true;
                }
                data.enforceInterface(IHandoffCallback.DESCRIPTOR);
                String path = data.readString();
                handoffDataEvent(path);
                reply.writeNoException();
                return true;
            }
            reply.writeString(IHandoffCallback.DESCRIPTOR);
            return true;
        }

        public static class Proxy implements IHandoffCallback {
            /**
             * Shared by every Proxy in the process and set through Stub.setDefaultImpl.
             */
            public static IHandoffCallback sDefaultImpl;
            private IBinder mRemote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IHandoffCallback.DESCRIPTOR;
            }

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // com.hihonor.android.magicx.connect.handoff.IHandoffCallback
            public void handoffDataEvent(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHandoffCallback.DESCRIPTOR);
                    data.writeString(path);
                    // Flag 0 makes this a blocking two-way call. If transact reports the code
                    // unhandled and a fallback is registered, the call goes to the fallback
                    // instead; otherwise readException rethrows any exception the remote side
                    // recorded.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().handoffDataEvent(path);
                } finally {
                    // Both parcels return to the pool on every exit, including the early return
                    // and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.android.magicx.connect.handoff.IHandoffCallback
            public void handoffStateChg(int type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHandoffCallback.DESCRIPTOR);
                    data.writeInt(type);
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().handoffStateChg(type);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Its asBinder returns null, so passing it as a listener sends a null binder, which the
     * receiving Stub turns back into null.
     */
    public static class Default implements IHandoffCallback {
        @Override // com.hihonor.android.magicx.connect.handoff.IHandoffCallback, android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.hihonor.android.magicx.connect.handoff.IHandoffCallback
        public void handoffDataEvent(String path) throws RemoteException {
        }

        @Override // com.hihonor.android.magicx.connect.handoff.IHandoffCallback
        public void handoffStateChg(int type) throws RemoteException {
        }
    }

    /**
     * Called on the receiving side when a code 1 transaction arrives with its string.
     */
    void handoffDataEvent(String str) throws RemoteException;

    void handoffStateChg(int i) throws RemoteException;
}
