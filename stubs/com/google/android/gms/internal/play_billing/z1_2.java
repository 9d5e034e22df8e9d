// Stand-in for a Play Billing library-internal type used only in abstract signatures of
// app/layout/ParcelJsonHelper.kt (outside code, not available here).
package com.google.android.gms.internal.play_billing;

public interface z1_2 {
}
