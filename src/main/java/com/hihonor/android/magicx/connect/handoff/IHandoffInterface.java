/*
 * Defines the Binder service contract a client uses to register for handoff callbacks, send paths
 * together with a configuration, and query a version level and a receiver name. Clients obtain it
 * through Stub.asInterface. Each Proxy method writes the interface token and its arguments, runs a
 * blocking transaction with a fixed code from 1 to 5, then reads an exception header and the
 * result from the reply. On the service side, onTransact checks the token, reads the arguments in
 * the same order, calls the concrete method, and writes the exception header followed by the int
 * or string result. registerHandoffService also carries an IHandoffCallback binder that the
 * service can later call back through.
 */
package com.hihonor.android.magicx.connect.handoff;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHandoffInterface extends IInterface {
    static final String DESCRIPTOR = "com.hihonor.android.magicx.connect.handoff.IHandoffInterface";

    public static abstract class Stub extends Binder implements IHandoffInterface {
        /**
         * onTransact and the Proxy methods use the literals 1 to 5 rather than these constants, so
         * the two must stay equal; the numbering is part of the contract both processes share.
         */
        public static final int TRANSACTION_getFileUriReceiverName = 5;
        public static final int TRANSACTION_getHandoffServiceVersionLevel = 4;
        public static final int TRANSACTION_handoffSend = 3;
        public static final int TRANSACTION_registerHandoffService = 1;
        public static final int TRANSACTION_unregisterHandoffService = 2;

        @Override
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Makes queryLocalInterface return this object for callers in the same process.
            attachInterface(this, IHandoffInterface.DESCRIPTOR);
        }

        public static IHandoffInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * One-time fallback setter with the same rules as in IHandoffCallback: it throws once a
         * value is stored, and for null it returns false without storing.
         */
        public static boolean setDefaultImpl(IHandoffInterface impl) {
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
         * Binders from the same process resolve to the Stub itself, so calls skip marshalling;
         * remote ones are wrapped in a new Proxy.
         */
        public static IHandoffInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface obj = binder.queryLocalInterface(IHandoffInterface.DESCRIPTOR);
            if (obj == null || !(obj instanceof IHandoffInterface)) {
                return new Proxy(binder);
            }
            return (IHandoffInterface) obj;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each branch reads the arguments in exactly the order the matching Proxy wrote them.
            // It writes writeNoException before the result, because the Proxy reads the header
            // first and the value after it.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            if (code != 4) {
                                if (code != 5) {
                                    return super.onTransact(code, data, reply, flags);
                                }
                                data.enforceInterface(IHandoffInterface.DESCRIPTOR);
                                String receiverName = getFileUriReceiverName();
                                reply.writeNoException();
                                reply.writeString(receiverName);
                                return true;
                            }
                            data.enforceInterface(IHandoffInterface.DESCRIPTOR);
                            int versionLevel = getHandoffServiceVersionLevel();
                            reply.writeNoException();
                            reply.writeInt(versionLevel);
                            return true;
                        }
                        data.enforceInterface(IHandoffInterface.DESCRIPTOR);
                        // Java evaluates arguments left to right, so the first readString becomes
                        // srcPaths and the second configFile, matching the Proxy's write order.
                        int sendResult = handoffSend(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(sendResult);
                        return true;
                    }
                    data.enforceInterface(IHandoffInterface.DESCRIPTOR);
                    int unregisterResult = unregisterHandoffService(data.readString());
                    reply.writeNoException();
                    reply.writeInt(unregisterResult);
                    return true;
                }
                data.enforceInterface(IHandoffInterface.DESCRIPTOR);
                // Reads path, then the callback binder, then tag. A null binder gives a null
                // listener; a binder from another process becomes an IHandoffCallback Proxy, so
                // calls made on it travel back to the registering client.
                int registerResult = registerHandoffService(data.readString(), IHandoffCallback.Stub.asInterface(data.readStrongBinder()), data.readString());
                reply.writeNoException();
                reply.writeInt(registerResult);
                return true;
            }
            // Answers the descriptor query that callers use to learn which interface a binder
            // implements.
            reply.writeString(IHandoffInterface.DESCRIPTOR);
            return true;
        }

        public static class Proxy implements IHandoffInterface {
            /**
             * Fallback shared by every Proxy in the process.
             */
            public static IHandoffInterface sDefaultImpl;
            private IBinder mRemote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IHandoffInterface.DESCRIPTOR;
            }

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // com.hihonor.android.magicx.connect.handoff.IHandoffInterface
            public int registerHandoffService(String path, IHandoffCallback listener, String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHandoffInterface.DESCRIPTOR);
                    data.writeString(path);
                    // A null listener is sent as a null binder instead of failing here.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    data.writeString(tag);
                    // If the service leaves code 1 unhandled and a fallback is registered, the
                    // fallback gets the original arguments. Otherwise the reply's exception header
                    // is checked first and the int result is read after it.
                    if (this.mRemote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().registerHandoffService(path, listener, tag);
                } finally {
                    // Recycled on every exit path, including when the fallback call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.android.magicx.connect.handoff.IHandoffInterface
            public int unregisterHandoffService(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHandoffInterface.DESCRIPTOR);
                    data.writeString(path);
                    // Only the path follows the token; the service reads exactly one string for
                    // code 2.
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().unregisterHandoffService(path);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.android.magicx.connect.handoff.IHandoffInterface
            public int handoffSend(String srcPaths, String configFile) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHandoffInterface.DESCRIPTOR);
                    data.writeString(srcPaths);
                    data.writeString(configFile);
                    // Same delegation as registration, for code 3; the reply holds the exception
                    // header and then one int.
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().handoffSend(srcPaths, configFile);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.android.magicx.connect.handoff.IHandoffInterface
            public int getHandoffServiceVersionLevel() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHandoffInterface.DESCRIPTOR);
                    // No arguments follow the token; the reply carries one int after the exception
                    // header.
                    if (this.mRemote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().getHandoffServiceVersionLevel();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.hihonor.android.magicx.connect.handoff.IHandoffInterface
            public String getFileUriReceiverName() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IHandoffInterface.DESCRIPTOR);
                    // The code 5 reply holds a string, which may be null because Parcel strings
                    // allow null.
                    if (this.mRemote.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return Stub.getDefaultImpl().getFileUriReceiverName();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Returns null or 0 from every method and has no binder, so it can act as the
     * Stub.setDefaultImpl fallback without making any call.
     */
    public static class Default implements IHandoffInterface {
        @Override // com.hihonor.android.magicx.connect.handoff.IHandoffInterface, android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.hihonor.android.magicx.connect.handoff.IHandoffInterface
        public String getFileUriReceiverName() throws RemoteException {
            return null;
        }

        @Override // com.hihonor.android.magicx.connect.handoff.IHandoffInterface
        public int getHandoffServiceVersionLevel() throws RemoteException {
            return 0;
        }

        @Override // com.hihonor.android.magicx.connect.handoff.IHandoffInterface
        public int handoffSend(String srcPaths, String configFile) throws RemoteException {
            return 0;
        }

        @Override // com.hihonor.android.magicx.connect.handoff.IHandoffInterface
        public int registerHandoffService(String path, IHandoffCallback listener, String tag) throws RemoteException {
            return 0;
        }

        @Override // com.hihonor.android.magicx.connect.handoff.IHandoffInterface
        public int unregisterHandoffService(String path) throws RemoteException {
            return 0;
        }
    }

    String getFileUriReceiverName() throws RemoteException;

    int getHandoffServiceVersionLevel() throws RemoteException;

    int handoffSend(String str, String str2) throws RemoteException;

    /**
     * Implemented by the service; the int it returns is written back to the caller unchanged,
     * after the exception header.
     */
    int registerHandoffService(String str, IHandoffCallback iHandoffCallback, String str2) throws RemoteException;

    int unregisterHandoffService(String str) throws RemoteException;
}
