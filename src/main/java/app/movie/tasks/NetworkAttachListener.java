/*
 * Ties network monitoring to a view's attachment. On attach it registers two NetworkWatcher
 * callbacks, one for the default network and one for VPN networks, then runs retryAction once. On
 * detach it unregisters both and removes any retryAction posts still queued on layout. Both
 * watchers are given this listener.
 */
package app.movie.tasks;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.view.View;
import android.widget.LinearLayout;

import app.api.TaskRunnable;

public final class NetworkAttachListener implements View.OnAttachStateChangeListener {

    public final LinearLayout layout;

    public final TaskRunnable retryAction;

    public final ConnectivityManager connectivity;

    public final NetworkWatcher requestCallback;

    public final NetworkWatcher defaultCallback;

    public NetworkAttachListener(final LinearLayout layout, final TaskRunnable retryAction, final ConnectivityManager connectivity) {

        this.layout = layout;

        this.retryAction = retryAction;

        this.connectivity = connectivity;

        this.requestCallback = new NetworkWatcher(0, this);

        this.defaultCallback = new NetworkWatcher(0, this);

    }

    @Override
    public final void onViewAttachedToWindow(final View v) {

        ConnectivityManager connectivity = this.connectivity;

        // With a null manager, monitoring is skipped but retryAction still runs.
        if (connectivity != null) {

            connectivity.registerDefaultNetworkCallback(this.defaultCallback);

            // Dropping NOT_VPN and adding the VPN transport makes this request match VPN networks.
            connectivity.registerNetworkCallback(

                    new NetworkRequest.Builder()

                            .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)

                            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)

                            .build(),

                    this.requestCallback);

        }

        this.retryAction.run();

    }

    @Override
    public final void onViewDetachedFromWindow(final View v) {

        ConnectivityManager connectivity = this.connectivity;

        if (connectivity != null) {

            connectivity.unregisterNetworkCallback(this.requestCallback);

            connectivity.unregisterNetworkCallback(this.defaultCallback);

        }

        // Unregistering here pairs with the registrations made on attach.
        this.layout.removeCallbacks(this.retryAction);

    }

}
