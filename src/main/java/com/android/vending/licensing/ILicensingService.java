package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The store app's licensing service, written out from its interface definition:
 * oneway interface ILicensingService { void checkLicense(long nonce, String packageName, in ILicenseResultListener listener); }
 */
public interface ILicensingService extends IInterface
{
	public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException;

	public static abstract class Stub extends Binder implements ILicensingService
	{
		static final String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		/**
		 * The service itself when it lives in this process, otherwise a proxy that calls it
		 * through the binder.
		 */
		public static ILicensingService asInterface(IBinder binder)
		{
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ILicensingService)
				return (ILicensingService) local;
			return new Proxy(binder);
		}
	}

	static class Proxy implements ILicensingService
	{
		private final IBinder remote;

		Proxy(IBinder remote)
		{
			this.remote = remote;
		}

		@Override
		public IBinder asBinder()
		{
			return remote;
		}

		@Override
		public void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException
		{
			Parcel data = Parcel.obtain();
			try
			{
				data.writeInterfaceToken(Stub.DESCRIPTOR);
				data.writeLong(nonce);
				data.writeString(packageName);
				data.writeStrongBinder(listener.asBinder());
				remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
			}
			finally
			{
				data.recycle();
			}
		}
	}
}
