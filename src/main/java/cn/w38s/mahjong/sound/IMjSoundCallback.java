/*
 * Binder interface that carries a one-way completion notice for a sound clip id. Stub receives
 * transactions and dispatches them to onComplete. Proxy, used for a binder in another process,
 * writes the clip id into a parcel and sends it. asInterface returns the local Stub when the
 * binder lives in the same process, and a Proxy otherwise.
 */
package cn.w38s.mahjong.sound;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMjSoundCallback extends IInterface {
    void onComplete(String clipId) throws RemoteException;

    static abstract class Stub extends Binder implements IMjSoundCallback {
        /**
         * Interface token written by Proxy and checked by Stub; both sides must use the same
         * string.
         */
        private static final String DESCRIPTOR = "cn.w38s.mahjong.sound.IMjSoundCallback";

        /**
         * Transaction code for onComplete; Proxy and Stub must agree on it.
         */
        static final int TRANSACTION_onComplete = 1;

        public Stub() {
            // Registers this object so queryLocalInterface finds it when the binder is used
            // in-process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMjSoundCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process binders return the Stub itself, so calls skip parceling entirely.
            if ((iin != null) && (iin instanceof IMjSoundCallback)) {
                return (IMjSoundCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the descriptor query that Binder uses to identify the interface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onComplete: {
                    // Checks the token written by writeInterfaceToken, then reads the clip id in
                    // the order it was written.
                    data.enforceInterface(DESCRIPTOR);
                    String clipId = data.readString();
                    onComplete(clipId);
                    return true;
                }
            }
            // Unknown codes fall back to the Binder default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMjSoundCallback {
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
            public void onComplete(String clipId) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clipId);
                    // FLAG_ONEWAY returns without waiting for the receiver, so no reply parcel is
                    // passed and errors in the receiver do not come back here.
                    mRemote.transact(Stub.TRANSACTION_onComplete, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the parcel goes back to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
