// Stand-in for the Mobile Ads SDK initialisation state (outside code, not available here).
// initialize() completes at once and notifies the queued listeners.
package adsclient;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.internal.ads.hb;
import com.google.android.gms.internal.ads.sm;

import java.util.ArrayList;

public final class MobileAdsState {
    private static MobileAdsState instance;

    public final Object lock = new Object();
    public final Object settingsLock = new Object();
    public boolean initializing;
    public boolean initialized;
    public final ArrayList<OnInitializationCompleteListener> listeners = new ArrayList<>();
    public Client client;
    public final Object config = new Object();

    public static synchronized MobileAdsState getInstance() {
        if (instance == null) {
            instance = new MobileAdsState();
        }
        return instance;
    }

    public void ensureClient(Context context) throws RemoteException {
        if (client == null) {
            client = new Client();
        }
    }

    public void initialize() {
        ArrayList<OnInitializationCompleteListener> waiting;
        synchronized (lock) {
            initializing = false;
            initialized = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        // In this stub the status is empty and ignores its input, whereas the SDK's initialization
        // status reports each adapter's state.
        InitializationStatus status = toStatus(null);
        for (OnInitializationCompleteListener listener : waiting) {
            listener.onInitializationComplete(status);
        }
    }

    public static InitializationStatus toStatus(Object raw) {
        return new InitializationStatus();
    }

    /** The settings client. */
    public static final class Client {
        /**
         * In this stub getStatus always gives null and the two setters ignore their arguments.
         */
        public Object getStatus() throws RemoteException {
            return null;
        }

        public void setCallback(sm callback) throws RemoteException {
        }

        public void setProvider(hb provider) throws RemoteException {
        }
    }
}
