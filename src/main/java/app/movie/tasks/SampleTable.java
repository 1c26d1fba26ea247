package app.movie.tasks;

import android.util.SparseArray;

import java.util.HashSet;

/**
 * Holds a sample size and count. What table holds depends on the constructor used.
 */
public final class SampleTable {
    // The app's role: one download's connection tracker (StableDownloadListener): the open connections, the
    // limit and the peak seen.
    public int peakConnections;
    public final int connectionLimit;
    public final Object connections;

    public SampleTable(int size) {
        this.connections = new HashSet();
        this.connectionLimit = size;
    }

    /* media3 1.4.1 code merged in by R8 (AtomParsers' sample-size box): no app code calls it, so it stays out
       of the build, unchanged (README).
    @Override
    public int a() {
        return this.sampleSize;
    }

    @Override
    public int b() {
        return this.sampleCount;
    }

    @Override
    public int c() {
        // A size of -1 marks per-sample sizes. Each call then reads the value from table instead
        // of returning a fixed size.
        int size = this.sampleSize;
        if (size != -1) {
            return size;
        }
        return ((u.o_2) this.table).x();
    }
    */

    /**
     * Synchronized, unlike b(), which reads the same field.
     */
    public synchronized int d() {
        return this.peakConnections;
    }

    /* media3 1.4.1 code merged in by R8 (sample-size boxes and tables): no app code calls it, so it stays out
       of the build, unchanged (README).
    public SampleTable(int variant, boolean flag) {
        switch (variant) {
            case 4:
                this.table = new A.E_2(16, (byte) 0);
                this.sampleSize = 8000;
                this.sampleCount = 8000;
                return;
            default:
                // Any variant other than 4 gets an empty 256-slot array with zero size and count.
                this.table = new SampleTable[256];
                this.sampleSize = 0;
                this.sampleCount = 0;
                return;
        }
    }

    public SampleTable(int size, int bits) {
        this.table = null;
        this.sampleSize = size;
        // Low three bits; zero means a full byte
        int lowBits = bits & 7;
        // For example, bits 13 gives 5 and bits 8 gives 0, which becomes 8.
        this.sampleCount = lowBits == 0 ? 8 : lowBits;
    }

    public SampleTable(int sampleSize, int sampleCount, SparseArray table) {
        this.sampleSize = sampleSize;
        this.sampleCount = sampleCount;
        this.table = table;
    }

    public SampleTable(f0.b_2 box, r.o_2 format) {
        this.table = box.i;
        ((u.o_2) this.table).F(12);
        int stszSize = ((u.o_2) this.table).x();
        if ("audio/raw".equals(format.m)) {
            int stsdSize = u.v_2.t(format.C, format.A);
            // A zero stsz size, or one that is not a multiple of the stsd size, is logged and
            // replaced. For example, stsd 4 and stsz 6 gives 4.
            if (stszSize == 0 || stszSize % stsdSize != 0) {
                StringBuilder sb = new StringBuilder("Audio sample size mismatch. stsd sample size: ");
                sb.append(stsdSize);
                sb.append(", stsz sample size: ");
                sb.append(stszSize);
                u.l_2.f("AtomParsers", sb.toString());
                stszSize = stsdSize;
            }
        }
        // Zero becomes -1, the marker that c() checks.
        if (stszSize == 0) {
            stszSize = -1;
        }
        this.sampleSize = stszSize;
        // The count is read after the size, so the order of these reads matters.
        this.sampleCount = ((u.o_2) this.table).x();
    }
    */
}
