package app.movie.tasks;

import java.util.function.Predicate;

import okhttp3.Call;

/**
 * Kind 0 matches connections that were cancelled, so removeIf drops them from the tracked set
 * before the peak is counted. Live connections stay until onFinish removes them.
 */
public final class ConnectionFilter implements Predicate {
    public final int kind;

    public ConnectionFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object value) {
        switch (this.kind) {
            case 0:
            default:
                return ((Call) value).isCanceled();
        }
    }
}
