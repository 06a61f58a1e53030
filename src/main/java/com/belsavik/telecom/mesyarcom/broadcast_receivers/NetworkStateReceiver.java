/*
 * Each broadcast triggers one connectivity check through SampleUtil, and that single result goes
 * to every registered listener in the order they were added.
 */
package com.belsavik.telecom.mesyarcom.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belsavik.telecom.mesyarcom.util.SampleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered for the system's connectivity changes; tells each listener whether the network is
 * available now.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
    private final List<NetworkStateReceiverListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean available = SampleUtil.isNetworkAvailable(context);
        // Looping over a copy lets a listener add or remove listeners inside its callback without
        // a ConcurrentModificationException; such changes apply from the next broadcast.
        for (NetworkStateReceiverListener listener : new ArrayList<>(listeners)) {
            if (available)
                listener.networkAvailable();
            else
                listener.networkUnavailable();
        }
    }

    public void addListener(NetworkStateReceiverListener listener) {
        // Duplicates are kept, so a listener added twice is called twice per broadcast.
        listeners.add(listener);
    }

    public void removeListener(NetworkStateReceiverListener listener) {
        // Removes only the first matching entry.
        listeners.remove(listener);
    }

    public interface NetworkStateReceiverListener {
        void networkAvailable();

        void networkUnavailable();
    }
}
