package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The answer channel of the store app's licensing service, written out from its interface definition:
 * oneway interface ILicenseResultListener { void verifyLicense(int responseCode, String signedData, String signature); }
 */
public interface ILicenseResultListener extends IInterface
{
	public void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException;

	public static abstract class Stub extends Binder implements ILicenseResultListener
	{
		private static final String DESCRIPTOR = "com.android.vending.licensing.ILicenseResultListener";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			if (code != IBinder.FIRST_CALL_TRANSACTION)
				return super.onTransact(code, data, reply, flags);
			data.enforceInterface(DESCRIPTOR);
			verifyLicense(data.readInt(), data.readString(), data.readString());
			return true;
		}
	}
}
