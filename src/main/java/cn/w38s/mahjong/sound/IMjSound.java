/*
 * Implements a binder interface by hand in the AIDL pattern. A client passes the service's IBinder
 * to Stub.asInterface: in the same process it gets the Stub itself and calls go straight through,
 * otherwise it gets a Proxy. The Proxy writes the interface token and arguments into a Parcel and
 * calls transact with flags 0, which blocks until the service replies. On the service side,
 * onTransact checks the token, reads the arguments in the same order and calls the abstract
 * methods that the service subclass implements. Transaction codes and Parcel layouts must stay
 * identical on both sides.
 */
package cn.w38s.mahjong.sound;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of MjSoundService: play a clip once (with an optional completion callback),
 * loop it, and pause, resume or stop it by clip id.
 */
public interface IMjSound extends IInterface {
    void play(String clipId, IMjSoundCallback callback) throws RemoteException;

    void startLoop(String clipId) throws RemoteException;

    void pauseClip(String clipId) throws RemoteException;

    void resumeClip(String clipId) throws RemoteException;

    void stopClip(String clipId) throws RemoteException;

    static abstract class Stub extends Binder implements IMjSound {
        /**
         * Both sides must use this exact token; enforceInterface rejects a parcel written with any
         * other.
         */
        private static final String DESCRIPTOR = "cn.w38s.mahjong.sound.IMjSound";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and select the case in onTransact, so
         * reordering them breaks clients built against the old numbering.
         */
        static final int TRANSACTION_play = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_startLoop = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pauseClip = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_resumeClip = FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_stopClip = FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // in-process callers skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMjSound asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IMjSound)) {
                return (IMjSound) iin;
            }
            // A binder from another process has no local interface, so calls are wrapped in a
            // marshalling proxy.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // This answers the framework's descriptor query with the interface token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_play: {
                    data.enforceInterface(DESCRIPTOR);
                    String clipId = data.readString();
                    // The proxy writes a null binder when no callback is given, so implementations
                    // of play must accept the case where the caller passed no callback.
                    IMjSoundCallback callback = IMjSoundCallback.Stub.asInterface(data.readStrongBinder());
                    play(clipId, callback);
                    // This marks a normal return, which the proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startLoop: {
                    data.enforceInterface(DESCRIPTOR);
                    startLoop(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pauseClip: {
                    data.enforceInterface(DESCRIPTOR);
                    pauseClip(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumeClip: {
                    data.enforceInterface(DESCRIPTOR);
                    resumeClip(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopClip: {
                    data.enforceInterface(DESCRIPTOR);
                    stopClip(data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMjSound {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void play(String clipId, IMjSoundCallback callback) throws RemoteException {
                // The Parcels come from a pool; the finally block returns them even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clipId);
                    // Callers usually pass no callback.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_play, data, reply, 0);
                    // This rethrows on the caller's side any exception the service wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startLoop(String clipId) throws RemoteException {
                call(Stub.TRANSACTION_startLoop, clipId);
            }

            @Override
            public void pauseClip(String clipId) throws RemoteException {
                call(Stub.TRANSACTION_pauseClip, clipId);
            }

            @Override
            public void resumeClip(String clipId) throws RemoteException {
                call(Stub.TRANSACTION_resumeClip, clipId);
            }

            @Override
            public void stopClip(String clipId) throws RemoteException {
                call(Stub.TRANSACTION_stopClip, clipId);
            }

            /**
             * This is the shared marshalling path for the four one-string calls: the token, then
             * clipId, which is the same layout that the matching Stub cases read back with
             * readString.
             */
            private void call(int code, String clipId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clipId);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
