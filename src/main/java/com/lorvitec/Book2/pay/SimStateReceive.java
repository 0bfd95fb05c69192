/*
 * Reports whether the device SIM is usable by reading TelephonyManager's SIM state, so only
 * SIM_STATE_READY yields true.
 */
package com.lorvitec.Book2.pay;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimStateReceive {
    public static boolean isSimEnable(Context context) {
        TelephonyManager tm = (TelephonyManager)

                context.getSystemService(Context.TELEPHONY_SERVICE);

        // Absent, network-locked, PIN- or PUK-pending and unknown states return false, as does any
        // state not listed, via the final return.
        switch (tm.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return false;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return false;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return false;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return false;
            case TelephonyManager.SIM_STATE_READY:
                return true;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return false;
        }
        return false;
    }
}
