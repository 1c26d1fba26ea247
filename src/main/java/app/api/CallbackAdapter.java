package app.api;

/* The merged class's original imports; its library roles stay out of the build (README):
import app.check.Checks;
import app.collect.SelectionBuilder;
import app.collect.SelectionList;
import app.collect.TrackSelectionResult;
import app.data.DataItem;
import app.download.DownloadHelper;
import app.download.ResumeFailure;
import app.format.AudioConfigSource;
import app.format.AudioFormatInfo;
import app.format.ErrorEventData;
import app.format.FormatGroup;
import app.format.ParseResult;
import app.format.PositionEvent;
import app.format.StateDelta;
import app.format.StateListener;
import app.func.ResponseHandler;
import app.http.DownloadTask;
import app.load.LoadEvent;
import app.media.FormatFilter;
import app.media.FormatRequest;
import app.media.FormatUtil;
import app.movie.tasks.ProbeCallback;
import app.net.HttpBody;
import app.net.RequestData;
import app.output.FrameCounters;
import app.output.OutputHolder;
import app.player.PlayerSource;
import app.player.PlayerState;
import app.probe.ProbeResult;
import app.seek.SeekMapProvider;
import app.seek.SeekParams;
import app.selection.TrackInfo;
import app.selection.TrackSelectionFactory;
import app.selection.TrackSelectionItem;
import app.stream.ValueMapper;
import app.task.InvalidResponseException;
import app.text.CueEvent;
import app.util.ItemReceiver;
import app.util.ListenerEvent;
import app.util.MediaUtil;
*/
import app.download.DownloadHelper;
import app.download.ResumeFailure;
import app.movie.tasks.ProbeCallback;
import app.probe.ProbeResult;
import app.task.InvalidResponseException;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import java.util.List;

/**
 * One adapter serves several callback interfaces. The target must have the type that the invoked
 * method casts it to, and only dispatchEvent looks at kind.
 */
public final class CallbackAdapter implements Function2<Object, Object, Object> {

    public final int kind;
    public final Object target;

    /**
     * source is not stored.
     */
    /* media3 1.4.1 (left out, README):
    public CallbackAdapter(PlayerSource source, Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    */

    /**
     * This overload always uses kind 18, which dispatchEvent treats as a no-op.
     */
    /* media3 1.4.1 (left out, README):
    public CallbackAdapter(PlayerSource source, Object target, long unused) {
        this.kind = 18;
        this.target = target;
    }
    */

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /* media3 1.4.1 and Guava lambdas merged in by R8: no app code calls them, so they stay out of the build,
       unchanged (README).
    @Override
    public int matchesFilter(Object arg0) {
        FormatRequest req = (FormatRequest) arg0;
        AudioFormatInfo fmt = (AudioFormatInfo) this.target;

        // exact equality OR same as media type
        boolean typeMatch =
                req.mime.equals(fmt.mime) || req.mime.equals(FormatUtil.mimeOf(fmt));

        if (typeMatch) {
            // A format is accepted only when its type matched. The result is always 1 or 0.
            return req.accepts(fmt, false) ? 1 : 0;
        }
        return 0;
    }

    @Override
    public void accept(Object item) {
        SelectionBuilder out = (SelectionBuilder) this.target;
        LoadEvent evt = (LoadEvent) item;
        out.add(evt);
    }
    */

    /**
     * Returns the input itself; the cast only checks its type.
     */
    /* media3 1.4.1 lambdas merged in by R8 (left out, README):
    @Override
    public Object apply(Object input) {
        DataItem item = (DataItem) input;
        return item;
    }

    @Override
    public long toPresentationTime(long posUs) {
        SeekParams params = (SeekParams) this.target;
        // Converts microseconds into timescale units, then clamps to a valid frame index. For
        // example, 2,500,000 µs at timescale 30 gives 75, which becomes 49 when frameCount is 50.
        // A very large posUs times timescale can overflow long.
        long num = posUs * params.timescale;
        long scaledTime = num / 1_000_000L;
        long maxIndex = params.frameCount - 1L;
        return MediaUtil.clamp(scaledTime, 0L, maxIndex);
    }
    */

    @Override
    public Object invoke(Object unratedTrack, Object unratedHeaders) {
        try {
            Call tryNext = (Call) unratedTrack;
            Response responseHeaders = (Response) unratedHeaders;
            Intrinsics.checkNotNullParameter(tryNext, "<unused var>");

            // 206 yields a ProbeResult. 200 and 416 are reported to the callback and return null.
            // Any other code throws InvalidResponseException.
            int code = responseHeaders.code();
            if (code != 200) {
                if (code != 206) {
                    if (code != 416) {
                        throw new InvalidResponseException(code);
                    }
                } else {
                    DownloadHelper.checkIdentityEncoding(responseHeaders);
                    long total = DownloadHelper.readContentRangeTotal(
                            responseHeaders, 0L, 0L
                    );
                    String eTag = DownloadHelper.getETag(responseHeaders);
                    Request body = responseHeaders.request();
                    String hash = DownloadHelper.hashUrl(body.url().toString());
                    return new ProbeResult(total, eTag, hash);
                }
            }

            ProbeCallback cb = (ProbeCallback) this.target;
            ResumeFailure failure;
            if (responseHeaders.code() == 200) {
                failure = ResumeFailure.PROBE_RANGE_IGNORED;
            } else {
                failure = ResumeFailure.PROBE_RANGE_UNSATISFIABLE;
            }
            cb.onFailure(failure);
            return null;
        } catch (Throwable thrown) {
            // Checked exceptions leave with their original type, undeclared.
            throw rethrowUnchecked(thrown);
        }
    }

    /* media3 1.4.1 lambdas merged in by R8 (track selection, ExoPlayerImpl listener events): no app code
       calls them, so they stay out of the build, unchanged (README).
    @Override
    public TrackSelectionResult createTrackSelection(int groupIndex,
                                                     FormatGroup trackGroup,
                                                     int[] formats) {
        SelectionBuilder builder = SelectionList.builder();
        // formats needs at least trackGroup.length entries. Every item shares the same TrackInfo
        // target.
        for (int i = 0; i < trackGroup.length; i++) {
            int formatSupport = formats[i];
            TrackInfo src = (TrackInfo) this.target;
            TrackSelectionItem item = new TrackSelectionItem(
                    groupIndex, trackGroup, i, src, formatSupport
            );
            builder.add(item);
        }
        return builder.build();
    }

    @Override
    public void dispatchEvent(Object listenerObj) {
        // Kinds 9–15 forward the target to the listener. Kind 16 and any kind not listed fall to
        // the frame-counter default.
        switch (this.kind) {
            case 9:
                PositionEvent pe = (PositionEvent) this.target;
                ((StateListener) listenerObj).onPosition(pe);
                return;
            case 10:
                AudioConfigSource acs = (AudioConfigSource) this.target;
                ((StateListener) listenerObj).onAudioConfig(acs);
                return;
            case 11:
                ErrorEventData err = (ErrorEventData) this.target;
                ((StateListener) listenerObj).onError(err);
                return;
            case 12:
                CueEvent cue = (CueEvent) this.target;
                ((StateListener) listenerObj).onCues(cue);
                return;
            case 13:
                OutputHolder oh = (OutputHolder) this.target;
                int audioSessionId = oh.renderer.audioSessionId;
                ((StateListener) listenerObj).onAudioSessionId(audioSessionId);
                return;
            case 14:
                ParseResult pr = (ParseResult) this.target;
                ((StateListener) listenerObj).onParseResult(pr);
                return;
            case 15:
                List list = (List) this.target;
                ((StateListener) listenerObj).onMetadata(list);
                return;
            // The listener's delta is replaced, not merged.
            case 17:
                PlayerState ps2 = (PlayerState) listenerObj;
                ps2.delta = (StateDelta) this.target;
                return;
            case 18:
                return;
            default:
                PlayerState ps = (PlayerState) listenerObj;
                FrameCounters counters = (FrameCounters) this.target;
                // Counters are added, so each dispatch accumulates onto earlier totals.
                ps.skippedFrames += counters.skipped;
                ps.renderedFrames += counters.rendered;
                return;
        }
    }
    */

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because of erasure this cast does nothing at runtime, so the throwable propagates
        // unchanged.
        throw (T) thrown;
    }
}
