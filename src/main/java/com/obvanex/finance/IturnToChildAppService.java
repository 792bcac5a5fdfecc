/*
 * Declares a cross-process call, obvaNexApps, that takes one string, along with the Binder
 * plumbing that carries it. A service extends Stub and implements the method. A client passes the
 * IBinder it receives to asInterface, which returns the local object when it lives in the same
 * process and otherwise wraps the binder in a Proxy. Proxy writes the interface token and then the
 * string to a Parcel and transacts. Stub.onTransact checks the token, reads the string in that
 * same order, calls the implementation and writes an empty exception header, which Proxy reads
 * back.
 */
package com.obvanex.finance;

public interface IturnToChildAppService extends android.os.IInterface
{
/** Local-side IPC implementation stub class. */
public static abstract class Stub extends android.os.Binder implements com.obvanex.finance.IturnToChildAppService
{
/**
 * This descriptor is the token that enforceInterface checks on every call and also the key that
 * queryLocalInterface matches, so Stub and Proxy must use exactly the same string.
 */
private static final String DESCRIPTOR = "com.obvanex.finance.IturnToChildAppService";
/** Construct the stub at attach it to the interface. */
public Stub()
{
this.attachInterface(this, DESCRIPTOR);
}
/**
 * Cast an IBinder object into an com.obvanex.finance.IturnToChildAppService interface,
 * generating a proxy if needed.
 */
public static com.obvanex.finance.IturnToChildAppService asInterface(android.os.IBinder obj)
{
if ((obj == null)) {
return null;
}
android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
if (((iin != null) && (iin instanceof com.obvanex.finance.IturnToChildAppService))) {
return ((com.obvanex.finance.IturnToChildAppService)iin);
}
return new com.obvanex.finance.IturnToChildAppService.Stub.Proxy(obj);
}
@Override public android.os.IBinder asBinder()
{
return this;
}
@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
{
switch (code)
{
case INTERFACE_TRANSACTION:
{
reply.writeString(DESCRIPTOR);
return true;
}
case TRANSACTION_obvaNexApps:
{
data.enforceInterface(DESCRIPTOR);
java.lang.String _arg0;
_arg0 = data.readString();
this.obvaNexApps(_arg0);
reply.writeNoException();
return true;
}
}
return super.onTransact(code, data, reply, flags);
}
private static class Proxy implements com.obvanex.finance.IturnToChildAppService
{
private android.os.IBinder mRemote;
Proxy(android.os.IBinder remote)
{
mRemote = remote;
}
@Override public android.os.IBinder asBinder()
{
return mRemote;
}
public java.lang.String getInterfaceDescriptor()
{
return DESCRIPTOR;
}
@Override public void obvaNexApps(java.lang.String encryptCode) throws android.os.RemoteException
{
android.os.Parcel _data = android.os.Parcel.obtain();
android.os.Parcel _reply = android.os.Parcel.obtain();
try {
_data.writeInterfaceToken(DESCRIPTOR);
_data.writeString(encryptCode);
mRemote.transact(Stub.TRANSACTION_obvaNexApps, _data, _reply, 0);
_reply.readException();
}
finally {
_reply.recycle();
_data.recycle();
}
}
}
static final int TRANSACTION_obvaNexApps = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
}
public void obvaNexApps(java.lang.String encryptCode) throws android.os.RemoteException;
}
