/*
 * Connectivity callback that sends network events to one target, chosen by kind. Kind 1 treats
 * target as a StableDownloadService and calls onNetworkChanged on it. Kind 0 treats target as a
 * NetworkAttachListener and posts its retryAction on its layout. Any other kind either casts
 * target to a Context to schedule outbox processing or defers to the base callback. Kind and
 * target are fixed at construction, so the object passed in must match the kind, or the casts
 * throw ClassCastException.
 */
package app.movie.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.downloads.queue.DownloadOutbox;

import net.dorrorel.movie.StableDownloadService;

public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final Object target;
    @Override
    public void onAvailable(Network network) {
        switch (kind) {
            case 1: {
                StableDownloadService.onNetworkChanged((StableDownloadService) this.target);
                break;
            }
            case 0: {

                ((NetworkAttachListener) this.target).layout.post(((NetworkAttachListener) this.target).retryAction);
                break;
            }
            default:
                super.onAvailable(network);
                break;
        }
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        switch (kind) {
            case 1: {

                // For kind 1, only a change that reports both internet access and validation
                // notifies the service; other capability changes are ignored.
                if (networkCapabilities != null
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    StableDownloadService.onNetworkChanged((StableDownloadService) this.target);
                }
                break;
            }
            case 0: {

                ((NetworkAttachListener) this.target).layout.post(((NetworkAttachListener) this.target).retryAction);
                break;
            }
            default:
                // Other kinds schedule outbox processing with zero delay whenever internet
                // capability is present, without the validation check that kind 1 requires.
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    DownloadOutbox.scheduleProcessing((Context) target, 0L);
                }
                break;
        }
    }

    @Override
    public void onLost(Network network) {
        switch (kind) {
            case 1: {

                StableDownloadService.onNetworkChanged((StableDownloadService) this.target);
                break;
            }
            case 0: {

                ((NetworkAttachListener) this.target).layout.post(((NetworkAttachListener) this.target).retryAction);
                break;
            }
            default:
                super.onLost(network);
                break;
        }
    }

    @Override
    public void onBlockedStatusChanged(Network network, boolean flag) {
        switch (kind) {
            case 1: {
                // A blocked network is stored on the service. An unblock clears that record only
                // when it names the same network, so unblocking a different network leaves the
                // stored one in place.
                if (flag) {
                    ((StableDownloadService) this.target).blockedNetwork = network;
                } else if (network.equals(((StableDownloadService) this.target).blockedNetwork)) {
                    ((StableDownloadService) this.target).blockedNetwork = null;
                }
                // The service is notified after every blocked-status change, whether or not the
                // stored network changed.
                StableDownloadService.onNetworkChanged((StableDownloadService) this.target);
                break;
            }
            default:
                super.onBlockedStatusChanged(network, flag);
                break;
        }
    }

    public NetworkWatcher(int i, Object obj) {
this.kind = i;
        this.target = obj;
    }
}
