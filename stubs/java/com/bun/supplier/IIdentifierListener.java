// Stand-in for the MSA OAID SDK (com.bun.supplier): result listener of MdidSdkHelper.InitSdk.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
