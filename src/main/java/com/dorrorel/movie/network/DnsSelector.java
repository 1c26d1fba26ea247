package com.dorrorel.movie.network;

import android.support.v4.media.a_2;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mf.m_2;

import zg.n_2;

public final class DnsSelector implements n_2 {

    @Override
    public List<InetAddress> lookup(String hostname) {
        try {
            Iterable addresses = null;
            try {
                InetAddress[] allByName = InetAddress.getAllByName(hostname);
                addresses = m_2.p2(allByName);
            } catch (NullPointerException e) {
                UnknownHostException unknownHost = new UnknownHostException(a_2.b("Broken system behaviour for dns lookup of ", hostname));
                unknownHost.initCause(e);
                throw unknownHost;
            }

            // Keep only IPv4 addresses
            ArrayList arrayList = new ArrayList();
            Iterator itr = addresses.iterator();
            while (itr.hasNext()) {
                Object element = itr.next();
                if (Inet4Address.class.isInstance(element))
                    arrayList.add(element);
            }
            return arrayList;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
