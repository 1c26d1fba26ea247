/*
 * Ties a network call to the codec that reads its response and to the finder that records
 * failures. Header and body reads go through the codec. An IOException from either read goes to
 * trackFailure, which closes this exchange, informs the finder and updates the pool's failure
 * counters. The exception is then rethrown unchecked.
 */
package app.api;

import java.io.IOException;

import app.check.Checks;
import app.codec.CodecFinder;
import app.http.BodySource;
import app.http.CallFinder;
import app.http.DownloadTask;
import app.http.PooledConnection;
import app.http2.RetryableError;
import app.http2.StreamError;
import app.io.BodyInput;
import app.io.BodyWrapper;
import app.net.RequestData;
import app.net.ResponseBuilder;
import app.net.ResponseContent;
import net.dorrorel.movie.MainActivity;

public final class CallExchange {
   public final Object call;
   public Object finder;
   public final Object codec;
   public boolean closed;
   public Object connection;

   /**
    * connection is read from the codec's pool here, so codec must be non-null.
    */
   public CallExchange(DownloadTask call, CallFinder finder, CodecFinder codec) {
      Checks.checkNotNull(call, "call");
      Checks.checkNotNull(finder, "finder");
      this.call = call;
      this.finder = finder;
      this.codec = codec;
      this.connection = codec.connectionPool();
   }

   /**
    * Only call and codec are set; finder and connection stay null.
    */
   public CallExchange(MainActivity activity) {
      this.call = activity;
      ConnectionKey key = ConnectionKey.DEFAULT;
      this.codec = LoginTask.INSTANCE;
   }

   /**
    * A non-null error reaches trackFailure before finishExchange runs, and the flags and error are
    * forwarded unchanged.
    */
   public final IOException callDone(boolean responseDone, boolean requestDone, IOException e) {
      if (e != null) {
         trackFailure(e);
      }

      DownloadTask task = (DownloadTask) this.call;
      if (requestDone) {
         if (e != null) {
            Checks.checkNotNull(task, "call");
         } else {
            Checks.checkNotNull(task, "call");
         }
      }

      if (responseDone) {
         if (e != null) {
            Checks.checkNotNull(task, "call");
         } else {
            Checks.checkNotNull(task, "call");
         }
      }

      return task.finishExchange(this, requestDone, responseDone, e);
   }

   public final ResponseContent openResponseBody(RequestData data) {
      try {
         CodecFinder codecFinder = (CodecFinder) this.codec;
         try {
            if (false) {
               throw (IOException) null;
            }
            data.headers.get("Content-Type");
            // The BodySource keeps this exchange and the length the codec reports.
            long contentLength = codecFinder.contentLength(data);
            BodyInput input = codecFinder.openBody(data);
            BodySource source = new BodySource(this, input, contentLength);
            return new ResponseContent(contentLength, new BodyWrapper(source), 1);
         } catch (IOException e) {
            Checks.checkNotNull((DownloadTask) this.call, "call");
            trackFailure(e);
            throw e;
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   public final ResponseBuilder readResponseHeaders(boolean expectContinue) {
      try {
         try {
            if (false) {
               throw (IOException) null;
            }
            ResponseBuilder builder = ((CodecFinder) this.codec).readResponseHeaders(expectContinue);
            // A null builder is returned unchanged.
            if (builder != null) {
               builder.exchange = this;
            }
            return builder;
         } catch (IOException e) {
            Checks.checkNotNull((DownloadTask) this.call, "call");
            trackFailure(e);
            throw e;
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   public final void trackFailure(IOException e) {
      this.closed = true;
      ((CallFinder) this.finder).onFailure(e);
      PooledConnection pool = ((CodecFinder) this.codec).connectionPool();
      DownloadTask task = (DownloadTask) this.call;
      // Counter updates happen under the pool's monitor.
      synchronized (pool) {
         Checks.checkNotNull(task, "call");
         if (e instanceof StreamError) {
            // Code 8 is tolerated once. The first raises refusedCount to 1 and nothing else; the
            // second makes it 2, which stops new streams and adds a failure.
            if (((StreamError) e).code == 8) {
               if (++pool.refusedCount > 1) {
                  pool.noNewStreams = true;
                  pool.failures++;
               }
            } else if (((StreamError) e).code != 9 || !task.canRetry) {
               pool.noNewStreams = true;
               pool.failures++;
            }
         } else if (pool.connection == null || e instanceof RetryableError) {
            pool.noNewStreams = true;
            if (pool.pending == 0) {
               PooledConnection.recordFailure(task.client, pool.route, e);
               pool.failures++;
            }
         }
      }
   }

   // rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // Erasure makes this cast unchecked, so the Throwable propagates as is; the return type only
      // lets callers write throw.
      throw (T) thrown;
   }
}
