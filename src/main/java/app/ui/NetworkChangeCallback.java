package app.ui;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import net.dorrorel.movie.StableDownloadService;

/**
 * Schedules download checks as soon as Android reports that a network becomes available or validated,
 * and refreshes the service state when a network is lost.
 */
public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final StableDownloadService service;

    public NetworkChangeCallback(StableDownloadService service) {
        this.service = service;
    }

    @Override
    public final void onAvailable(Network network) {
        // One available event schedules three checks: at once, after 1.5 s and after 5 s.
        StableDownloadService.scheduleCheck(service, 0L); StableDownloadService.scheduleCheck(service, 1_500L); StableDownloadService.scheduleCheck(service, 5_000L);
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        // Only a network with internet capability that the system has validated triggers a check.
        // Other capability changes are ignored.
        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            StableDownloadService.scheduleCheck(service, 0L);
        }
    }

    @Override
    public final void onLost(Network network) {
        // Losing a network only refreshes state; no check is scheduled.
        service.refreshState();
    }
}
