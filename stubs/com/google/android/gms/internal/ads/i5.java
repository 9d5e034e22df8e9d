// Stand-in for a Mobile Ads SDK checksum listener (outside code, not available here).
package com.google.android.gms.internal.ads;

import android.content.pm.ApkChecksum;
import android.content.pm.PackageManager;

import java.util.List;

public final class i5 implements PackageManager.OnChecksumsReadyListener {
    @Override
    public void onChecksumsReady(List<ApkChecksum> checksums) {
    }
}
