/*
 * Client side of the download binder. Each call obtains a request and a reply Parcel, writes the
 * interface token and any url, and transacts with the code MusicDownloadStub dispatches on. Both
 * parcels are recycled in finally, even when the transaction throws. Writes and reads here must
 * mirror MusicDownloadStub.onTransact exactly in order and type. The token must equal the stub's
 * DESCRIPTOR, or enforceInterface on the receiving side rejects the call.
 */
package com.lorvitec.download;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class MusicDownloadProxy implements MusicDownloadInterface {
    private IBinder remoteBinder;
    MusicDownloadProxy(IBinder remote) {
        remoteBinder = remote;
    }

    public IBinder asBinder() {
        return remoteBinder;
    }

	public int getDownloadStatus(String url) throws RemoteException {
		int result = 0;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.lorvitec.download.IMusicDownloadInterface");
			data.writeString(url);
			remoteBinder.transact(MusicDownloadStub.TRANSACTION_CHECKDOWNLOAD, data, reply, 0);
			// The reply holds the exception header first, then the result, so this rethrows any
			// exception the remote side reported before the int is read.
			reply.readException();
			result = reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	public int getDownloadProgress(String url) throws RemoteException {
		int result = 0;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.lorvitec.download.IMusicDownloadInterface");
			data.writeString(url);
			remoteBinder.transact(MusicDownloadStub.TRANSACTION_GETDOWNLOADPROGRESS, data, reply, 0);
			reply.readException();
			result = reply.readInt();
		}  finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}
	
	public String[] getDownloadingUrls()throws RemoteException{
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			String[] result ;
			try {
				data.writeInterfaceToken("com.lorvitec.download.IMusicDownloadInterface");
				remoteBinder.transact(MusicDownloadStub.TRANSACTION_GETDOWNLOADURLS, data, reply, 0);
				reply.readException();
				// Reads the array the stub wrote with writeStringArray; a null array on the remote
				// side arrives as null.
				result = reply.createStringArray();
			}  finally {
				reply.recycle();
				data.recycle();
			}
			return result;
	}

	public void startDownload(String url) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.lorvitec.download.IMusicDownloadInterface");
			data.writeString(url);
			remoteBinder.transact(MusicDownloadStub.TRANSACTION_DOWNLOAD, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
