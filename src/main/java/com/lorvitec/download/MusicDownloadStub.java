/*
 * Server-side base for the download binder. A service subclasses it and implements the four
 * MusicDownloadInterface methods. onTransact turns each incoming transaction code back into one of
 * those calls, writing the no-exception header and any result into the reply. asInterface is the
 * client-side entry: in the service's own process it returns the stub itself, and elsewhere it
 * wraps the binder in MusicDownloadProxy.
 */
package com.lorvitec.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class MusicDownloadStub extends Binder implements MusicDownloadInterface {

	private static final String DESCRIPTOR = "com.lorvitec.download.IMusicDownloadInterface";

	/**
	 * Cast an IBinder object into a MusicDownloadInterface,
	 * generating a proxy if needed.
	 */
	public static MusicDownloadInterface asInterface(IBinder obj) {
		if ((obj == null))
			return null;
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof MusicDownloadInterface)))
			return ((MusicDownloadInterface) iin);
		return new MusicDownloadProxy(obj);
	}

	public IBinder asBinder() {
		return this;
	}

	/**
	 * Registers this object under DESCRIPTOR, so queryLocalInterface finds it and asInterface
	 * skips the proxy for in-process callers.
	 */
	public MusicDownloadStub(){
		this.attachInterface(this, DESCRIPTOR);
	}
	
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// This code dispatches to startDownload.
			case TRANSACTION_DOWNLOAD : {
				data.enforceInterface(DESCRIPTOR);
				startDownload(data.readString());
				reply.writeNoException();
				return true;
				}
			case TRANSACTION_CHECKDOWNLOAD :{
				data.enforceInterface(DESCRIPTOR);
				int _result = getDownloadStatus(data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
				}
			case TRANSACTION_GETDOWNLOADPROGRESS : {
				data.enforceInterface(DESCRIPTOR);
				int _result = getDownloadProgress(data.readString());
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_GETDOWNLOADURLS:{
				data.enforceInterface(DESCRIPTOR);
				String[] _result = getDownloadingUrls();
				reply.writeNoException();
				reply.writeStringArray(_result);
				return true;
			}
		}
		// Codes not listed fall to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Consecutive codes starting at FIRST_CALL_TRANSACTION, shared with MusicDownloadProxy. Client
	 * and service must agree on each value, so an existing one should not be renumbered.
	 */
	static final int TRANSACTION_DOWNLOAD = (IBinder.FIRST_CALL_TRANSACTION);
	static final int TRANSACTION_CHECKDOWNLOAD = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_GETDOWNLOADPROGRESS = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_GETDOWNLOADURLS = (IBinder.FIRST_CALL_TRANSACTION + 3);
}
