/*
 * A Binder IPC contract for a device service with four string calls: write and read a named file,
 * and write and read a named back node. Stub is the service-side base class; it unpacks each
 * transaction by code and calls the abstract methods. Proxy is the client side; it packs arguments
 * into a Parcel, sends them to the remote binder and unpacks the reply. asInterface picks between
 * local and proxied use, and a process-wide default implementation can take calls the remote does
 * not handle.
 */
package com.bramelio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBramelioDevice extends IInterface {
    public static abstract class Stub extends Binder implements IBramelioDevice {
        /**
         * Interface token that each Proxy call writes first and each Stub case checks, so both
         * ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.bramelio.IBramelioDevice";
        /**
         * Transaction codes. Proxy passes the same literal numbers 1 to 4 and onTransact switches
         * on them, so the constants and both sides must stay in step.
         */
        public static final int TRANSACTION_readBackNode = 4;
        public static final int TRANSACTION_readToFile = 2;
        public static final int TRANSACTION_writeForBackNode = 3;
        public static final int TRANSACTION_writeToFile = 1;

        public Stub() {
            // Registering under DESCRIPTOR makes queryLocalInterface on this binder return this
            // object directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder in the same process that registered this descriptor
         * is returned as is, so calls skip parceling. Any other binder is wrapped in a new Proxy.
         */
        public static IBramelioDevice asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface queryLocalInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IBramelioDevice)) {
                return new Proxy(obj);
            }
            return (IBramelioDevice) queryLocalInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For this one code the Stub writes only the descriptor into the reply, with no
            // interface check. Every other code goes through the switch.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // Each case checks the parcel's interface token against DESCRIPTOR before
                        // reading arguments in the order Proxy wrote them.
                        data.enforceInterface(DESCRIPTOR);
                        writeToFile(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        String fileResult = readToFile(data.readString());
                        // The exception header goes before the result so that Proxy's
                        // readException is satisfied before it reads the string.
                        reply.writeNoException();
                        reply.writeString(fileResult);
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        writeForBackNode(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface(DESCRIPTOR);
                        String nodeResult = readBackNode(data.readString());
                        reply.writeNoException();
                        reply.writeString(nodeResult);
                        return true;
                    default:
                        // Unknown codes fall through to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        public static class Proxy implements IBramelioDevice {
            /**
             * Fallback implementation shared by every Proxy in the process, used only when the
             * remote's transact returns false.
             */
            public static IBramelioDevice sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.bramelio.IBramelioDevice
            public void writeToFile(String fileName, String val) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(fileName);
                    _data.writeString(val);
                    // Flags of 0 make this a two-way call that blocks until the reply is filled.
                    boolean _status = this.mRemote.transact(1, _data, _reply, 0);
                    // A false return means the remote did not handle the code, and only then, with
                    // a default implementation installed, is the call redirected to it. In every
                    // other case readException rethrows any exception the service wrote into the
                    // reply.
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().writeToFile(fileName, val);
                } finally {
                    // Both parcels are recycled on every path, including the redirect and thrown
                    // exceptions.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.bramelio.IBramelioDevice
            public String readToFile(String fileName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(fileName);
                    boolean _status = this.mRemote.transact(2, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        // The string is read after the exception header, matching the order in
                        // which Stub writes them.
                        return _reply.readString();
                    }
                    return Stub.getDefaultImpl().readToFile(fileName);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.bramelio.IBramelioDevice
            public void writeForBackNode(String nodeName, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(nodeName);
                    _data.writeString(value);
                    // Same two-way pattern as writeToFile, under code 3.
                    boolean _status = this.mRemote.transact(3, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }
                    Stub.getDefaultImpl().writeForBackNode(nodeName, value);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // com.bramelio.IBramelioDevice
            public String readBackNode(String nodeName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(nodeName);
                    // Same pattern as readToFile, under code 4, returning the remote's string or
                    // the default implementation's result.
                    boolean _status = this.mRemote.transact(4, _data, _reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return _reply.readString();
                    }
                    return Stub.getDefaultImpl().readBackNode(nodeName);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Installs at most once: once a default is set, any later call throws, even one passing
         * null. Before that, a null argument returns false and leaves nothing installed.
         */
        public static boolean setDefaultImpl(IBramelioDevice impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static IBramelioDevice getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * A do-nothing implementation: writes are ignored, and reads and asBinder return null, so it
     * has no remote end behind it.
     */
    class Default implements IBramelioDevice {
        public IBinder asBinder() {
            return null;
        }

        public void writeToFile(String fileName, String val) {
        }

        public String readToFile(String fileName) {
            return null;
        }

        public void writeForBackNode(String nodeName, String value) {
        }

        public String readBackNode(String nodeName) {
            return null;
        }
    }

    /**
     * Every implementation must provide these, and each may throw RemoteException when called
     * through a Proxy.
     */
    String readBackNode(String nodeName) throws RemoteException;

    String readToFile(String fileName) throws RemoteException;

    void writeForBackNode(String nodeName, String value) throws RemoteException;

    void writeToFile(String fileName, String val) throws RemoteException;
}
