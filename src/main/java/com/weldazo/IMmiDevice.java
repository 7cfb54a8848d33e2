/*
 * Binder interface for four string operations on paths: two reads that return a string and two
 * writes that take a value, each in a file form and a back-node form. Stub is the service side:
 * onTransact checks the interface token, reads the arguments, calls the matching method and writes
 * the result. Proxy is the client side: it packs the token and arguments into a Parcel, sends them
 * under the matching transaction code, and reads back the exception status and the result.
 * asInterface decides which of the two a caller gets.
 */
package com.weldazo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMmiDevice extends IInterface {

    /**
     * Does nothing on writes and returns null from reads and from asBinder; an instance can be
     * installed through setDefaultImpl.
     */
    class Default implements IMmiDevice {
        @Override
        public void writeToFile(String path, String value) {
        }

        @Override
        public String readToFile(String path) {
            return null;
        }

        @Override
        public void writeForBackNode(String path, String value) {
        }

        @Override
        public String readBackNode(String path) {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    void writeToFile(String path, String value) throws RemoteException;

    String readToFile(String path) throws RemoteException;

    void writeForBackNode(String path, String value) throws RemoteException;

    String readBackNode(String path) throws RemoteException;

    abstract class Stub extends Binder implements IMmiDevice {
        private static final String DESCRIPTOR = "com.weldazo.IMmiDevice";
        /**
         * Codes shared with the remote side: Proxy sends them and onTransact switches on them. If
         * a value is changed on one side only, the call is dispatched to a different method or not
         * at all.
         */
        public static final int TRANSACTION_readBackNode = 4;
        public static final int TRANSACTION_readToFile = 2;
        public static final int TRANSACTION_writeForBackNode = 3;
        public static final int TRANSACTION_writeToFile = 1;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface finds it
            // within the same process.
            this.attachInterface(this, "com.weldazo.IMmiDevice");
        }

        /**
         * A null binder gives null. In the service's own process the registered local object is
         * returned and calls go straight to it; otherwise a Proxy wraps the binder and every call
         * becomes a transaction.
         */
        public static IMmiDevice asInterface(IBinder binder) {
            if (binder != null) {
                IInterface localInterface = binder.queryLocalInterface("com.weldazo.IMmiDevice");
                return (IMmiDevice) (localInterface != null && localInterface instanceof IMmiDevice ? (IMmiDevice) localInterface : new IMmiDevice.Stub.Proxy(binder));
            } else {
                return null;
            }
        }

        public static IMmiDevice getDefaultImpl() {
            return IMmiDevice.Stub.Proxy.sDefaultImpl;
        }

        /**
         * The fallback can be set only once. The first non-null impl is stored and true is
         * returned. Null returns false and leaves the fallback unset. A call after one is stored
         * throws IllegalStateException.
         */
        public static boolean setDefaultImpl(IMmiDevice impl) {
            if (IMmiDevice.Stub.Proxy.sDefaultImpl == null) {
                if (impl != null) {
                    IMmiDevice.Stub.Proxy.sDefaultImpl = impl;
                    return true;
                }
            } else {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }

            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            switch (code) {
                case TRANSACTION_readBackNode:
                    data.enforceInterface("com.weldazo.IMmiDevice");
                    result = this.readBackNode(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case TRANSACTION_writeForBackNode:
                    data.enforceInterface("com.weldazo.IMmiDevice");
                    this.writeForBackNode(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_readToFile:
                    data.enforceInterface("com.weldazo.IMmiDevice");
                    result = this.readToFile(data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case TRANSACTION_writeToFile:
                    data.enforceInterface("com.weldazo.IMmiDevice");
                    this.writeToFile(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                // Answers the framework's descriptor query with the interface name; no token check
                // is made.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.weldazo.IMmiDevice");
                    return true;
                default:
                    // Unknown codes go to Binder's own handling. When that returns false, the
                    // caller's transact also returns false, which is the case where Proxy tries
                    // the default implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IMmiDevice {
            /**
             * Fallback that each Proxy method uses when transact returns false; it is set through
             * Stub.setDefaultImpl.
             */
            public static IMmiDevice sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.weldazo.IMmiDevice";
            }

            @Override
            public void writeToFile(String path, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // Token, then path, then value: the Stub reads the path first, so swapping
                    // these writes would swap the arguments.
                    data.writeInterfaceToken("com.weldazo.IMmiDevice");
                    data.writeString(path);
                    data.writeString(value);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default implementation is installed, does the call run
                    // locally. Otherwise the reply is read as usual.
                    if (!this.mRemote.transact(IMmiDevice.Stub.TRANSACTION_writeToFile, data, reply, 0) && IMmiDevice.Stub.getDefaultImpl() != null) {
                        IMmiDevice.Stub.getDefaultImpl().writeToFile(path, value);
                        return;
                    }

                    // Rethrows an exception that the remote side wrote into the reply; a clean
                    // reply returns normally.
                    reply.readException();
                } finally {
                    // Both Parcels go back to the pool on every path, including the early return
                    // through the default implementation.
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public String readToFile(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.weldazo.IMmiDevice");
                    data.writeString(path);
                    // Same pattern as writeToFile, except that the result string is read after the
                    // exception status, in the order onTransact writes them.
                    if (!this.mRemote.transact(TRANSACTION_readToFile, data, reply, 0) && IMmiDevice.Stub.getDefaultImpl() != null) {
                        result = IMmiDevice.Stub.getDefaultImpl().readToFile(path);
                        return result;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public void writeForBackNode(String path, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.weldazo.IMmiDevice");
                    data.writeString(path);
                    data.writeString(value);
                    if (!this.mRemote.transact(TRANSACTION_writeForBackNode, data, reply, 0) && IMmiDevice.Stub.getDefaultImpl() != null) {
                        IMmiDevice.Stub.getDefaultImpl().writeForBackNode(path, value);
                        return;
                    }

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public String readBackNode(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken("com.weldazo.IMmiDevice");
                    data.writeString(path);
                    if (!this.mRemote.transact(TRANSACTION_readBackNode, data, reply, 0) && IMmiDevice.Stub.getDefaultImpl() != null) {
                        result = IMmiDevice.Stub.getDefaultImpl().readBackNode(path);
                        return result;
                    }

                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
