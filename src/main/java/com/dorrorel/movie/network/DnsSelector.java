/*
 * Resolves host names with OkHttp's system resolver and returns only the IPv4 results, in the
 * order the resolver gave them.
 */
package com.dorrorel.movie.network;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Dns;

public final class DnsSelector implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) {
        try {
            Iterable addresses = Dns.SYSTEM.lookup(hostname);

            // Keep only IPv4 addresses
            ArrayList arrayList = new ArrayList();
            Iterator itr = addresses.iterator();
            while (itr.hasNext()) {
                Object element = itr.next();
                // A host that resolves only to IPv6 addresses yields an empty list.
                if (Inet4Address.class.isInstance(element))
                    arrayList.add(element);
            }
            return arrayList;
        } catch (Throwable thrown) {
            // Any failure from the system lookup, such as UnknownHostException, is rethrown as the
            // same object rather than wrapped, even though lookup declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type never carries a value. It only lets the caller write
        // throw in front of the call, so the compiler sees the catch block end.
        throw (T) thrown;
    }
}
