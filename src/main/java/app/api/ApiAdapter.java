package app.api;

import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;

import androidx.profileinstaller.ProfileInstallReceiver;

import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api2.ApiClient;
import app.api2.ApiPayload;
import app.api2.SessionStore;
import app.account.AccountData;
import app.account.AccountInfo;
import app.config.ConfigResponse;
import app.config.ListingResponse;
import api.config.PaymentStatus;
import app.config.NamedValue;
import app.config.AccessRule;
import app.config.Notice;

/**
 * Wraps one target object whose runtime type depends on the constructor used. Each method casts
 * target to the type it expects, so calling a method on an adapter built for a different type
 * throws ClassCastException.
 */
public final class ApiAdapter {

    public final Object target;
    // The wrapped API client, under the name callers use.
    public final Object client;

    public ApiAdapter(Object target) {
        this.target = target;
        this.client = target;
    }

    /* Library code merged in by R8 (media3 1.4.1 player state, DefaultTrackNameProvider resources):
       no app code calls it, so it stays out of the build, unchanged (README).
    public B.c_2 getPlayerState() {
        return (B.c_2) target;
    }

    public ApiAdapter(Resources resources) {
        // Throws NullPointerException here for null resources, instead of later at the first
        // string lookup.
        resources.getClass();
        this.target = resources;
    }
    */

    public ApiAdapter(JSONObject payload) {
        // A null payload becomes an empty object, so getBoolean never dereferences null and
        // returns false for every key.
        this.target = payload == null ? new JSONObject() : payload;
        this.client = null;
    }

    /* Library code merged in by R8 (media3 AudioAttributes, OkHttp TaskRunner backend):
       no app code calls it, so it stays out of the build, unchanged (README).
    public ApiAdapter(r.e_2 audioAttributes) {
        AudioAttributes.Builder builder = new AudioAttributes.Builder().setContentType(audioAttributes.a).setFlags(0)
                .setUsage(1);
        int sdkInt = u.v_2.a;
        // These builder calls run only on API 29 and 32 or higher respectively. Older platforms
        // keep the builder defaults.
        if (sdkInt >= 29) {
            r.c_2.a(builder, 1);
        }
        if (sdkInt >= 32) {
            r.d_2.a(builder, 0);
        }
        this.target = builder.build();
    }

    public ApiAdapter(g1.a_2 threadFactory) {
        // Zero core threads, no upper bound, and idle threads reclaimed after 60 seconds. The
        // SynchronousQueue holds nothing, so each submit goes to an idle thread or starts a new
        // one and is never queued.
        this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(),
                threadFactory);
    }
    */

    public HomeSections getHomeSections() {
        JSONObject payload = ((ApiClient) target).fetchJson("/home").data;
        // A missing payload yields an empty section list and a null raw payload rather than an
        // error.
        if (payload == null) {
            return new HomeSections(Collections.emptyList(), null);
        }
        JSONArray rawSections = payload.optJSONArray("sections");
        List<ListingResponse> sections = new ArrayList<>();
        if (rawSections != null) {
            for (int i = 0; i < rawSections.length(); i++) {
                JSONObject section = rawSections.optJSONObject(i);
                // Array entries that are not objects are skipped. Missing string fields default to
                // "".
                if (section != null) {
                    sections.add(new ListingResponse(
                            section.optString("id", ""),
                            section.optString("type", ""),
                            section.optString("source", ""),
                            section.optString("layout", ""),
                            section.optString("title", ""),
                            section.optString("subtitle", ""),
                            section.optJSONArray("items"),
                            section.optJSONArray("days"),
                            section.optJSONObject("target"),
                            section.optJSONObject("meta"),
                            section.optJSONObject("message"),
                            section
                    ));
                }
            }
        }
        payload.optString("generated_at", "");
        return new HomeSections(sections, payload);
    }

    public AccountData getAvatarOptions() {
        JSONObject payload = ((ApiClient) target).request("GET", "/avatar-options", false, null).data;
        // Without a payload the fallback default file and the built-in avatar list are used
        // together.
        if (payload == null) {
            return new AccountData("000.jpg", AccountData.defaultOptions());
        }
        String defaultFile = payload.optString("default", "000.jpg");
        JSONArray items = payload.optJSONArray("items");
        ArrayList<NamedValue> options = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    String filename = item.optString("filename", "").trim();
                    // Filenames are trimmed, and entries whose filename is blank are dropped.
                    if (!filename.isEmpty()) {
                        item.optString("id", filename);
                        String url = item.optString("url", "");
                        options.add(new NamedValue(filename, url));
                    }
                }
            }
        }
        // If no item survives filtering, the built-in list replaces the empty one, so the result
        // never has zero options.
        return new AccountData(defaultFile, options.isEmpty() ? AccountData.defaultOptions() : options);
    }

    // Rough size estimate of a JSON value, capped at remainingDepth + 1.
    public static int estimateSize(int remainingDepth, int currentDepth, Object value) {
        // A budget under 32 or a nesting depth of 64 returns budget + 1 immediately, meaning "over
        // budget". This also bounds recursion on deeply nested input.
        if (remainingDepth < 32 || currentDepth >= 64) {
            return remainingDepth + 1;
        }
        // Every value costs 32. Strings add 2 per char, and each object key adds 32 + 2 per char.
        // Numbers, booleans and null cost the flat 32. Example: {"ab":"xyz"} with budget 1000
        // gives 32 + (32 + 4) + (32 + 6) = 106.
        long total = 32L;
        if (value instanceof String str) {
            total += str.length() * 2L;
        } else if (value instanceof JSONObject object) {
            Iterator<String> keys = object.keys();
            // Stops walking keys as soon as the running total passes the budget, so large objects
            // are not fully visited.
            while (keys.hasNext() && total <= remainingDepth) {
                String key = keys.next();
                total += 32L + key.length() * 2L;
                if (total <= remainingDepth) {
                    // total <= remainingDepth holds here, so the narrowing cast of the remaining
                    // budget never goes negative.
                    total += estimateSize(
                            (int) (remainingDepth - total),
                            currentDepth + 1,
                            object.opt(key)
                    );
                }
            }
        } else if (value instanceof JSONArray array) {
            for (int i = 0; i < array.length() && total <= remainingDepth; i++) {
                total += estimateSize(
                        (int) (remainingDepth - total),
                        currentDepth + 1,
                        array.opt(i)
                );
            }
        }
        // Clamps the result so callers see at most budget + 1 however far the total overshot.
        return (int) Math.min(total, remainingDepth + 1L);
    }

    /* Library code merged in by R8 (media3 1.4.1 MatroskaExtractor, renderers, codec adapter, CEA captions,
       track names; ProfileInstaller callbacks): no app code calls it, so it stays out of the build, unchanged (README).
    public x.a_2 getDrmSession() {
        return null;
    }

    public ApiAdapter(UUID playerUuid, int mediaDrm, byte[] data) {
        this.target = playerUuid;
    }

    public static B.b_2 buildFrame(n1.d_2 source) {
        new HomeSections(16, (byte) 0);
        source.getClass();
        new HashMap<>();
        throw null;
    }

    public int getImageSupport(r.o_2 format) {
        // AVIF needs API 34 and HEIC/HEIF need API 26. JPEG, WebP, BMP and PNG pass on any level.
        // Image types failing these checks get first argument 1, and a null or non-image MIME type
        // gets 0.
        String mimeType = format.m;
        if (mimeType != null && r.E_2.h(mimeType)) {
            int sdkInt = u.v_2.a;
            switch (mimeType) {
                case "image/avif":
                    if (sdkInt >= 34) {
                        return y.e_2.f(4, 0, 0, 0);
                    }
                    break;
                case "image/heic":
                case "image/heif":
                    if (sdkInt >= 26) {
                        return y.e_2.f(4, 0, 0, 0);
                    }
                    break;
                case "image/jpeg":
                case "image/webp":
                case "image/bmp":
                case "image/png":
                    return y.e_2.f(4, 0, 0, 0);
                default:
                    break;
            }
            return y.e_2.f(1, 0, 0, 0);
        }
        return y.e_2.f(0, 0, 0, 0);
    }

    // Creates the holder object selected by the given kind.
    public ApiAdapter(int mediaDrm) {
        switch (mediaDrm) {
            case 5:
                this.target = new C.b_2(0);
                return;
            case 8:
                this.target = new D.C_2(17);
                return;
            case 9:
                this.target = new CopyOnWriteArrayList<>();
                return;
            case 13:
                this.target = new V0.d_2(4194304, 1);
                return;
            case 18: {
                TimeUnit unit = TimeUnit.MINUTES;
                this.target = new j1.l_2(i1.d_2.h, unit);
                return;
            }
            case 20:
                this.target = new LinkedHashSet<>();
                return;
            case 23:
                this.target = new Z0.h_2(1);
                return;
            // Unknown kinds get a plain Object, so any typed accessor on this adapter fails its
            // cast.
            default:
                this.target = new Object();
                return;
        }
    }

    public int getTrackType() {
        return 1;
    }

    public void onSegmentElement(int id, long contentPosition, long contentSize) throws r.F_2 {
        d0.d_2 extractor = (d0.d_2) target;
        u.a_2.h(extractor.d0_3);
        switch (id) {
            // Clears S and T at the start of each such element. S is set by id 251 and T by id
            // 30114 in onLongElement.
            case 160:
                extractor.S = false;
                extractor.T = 0L;
                break;
            case 174: {
                // Defaults for a new track before its child elements arrive. Numeric fields start
                // at -1 or 0, and X starts as "eng". This track becomes the target of the
                // following per-track values.
                d0.c_2 track = new d0.c_2();
                track.m = -1;
                track.n = -1;
                track.o = -1;
                track.p = -1;
                track.q = -1;
                track.r_3 = 0;
                track.s = -1;
                track.t = 0.0F;
                track.u = 0.0F;
                track.v = 0.0F;
                track.w = null;
                track.x = -1;
                track.y = false;
                track.z = -1;
                track.A = -1;
                track.B = -1;
                track.C = 1000;
                track.D = 200;
                track.E = -1.0F;
                track.F = -1.0F;
                track.G = -1.0F;
                track.H = -1.0F;
                track.I = -1.0F;
                track.J = -1.0F;
                track.K = -1.0F;
                track.L = -1.0F;
                track.M = -1.0F;
                track.N = -1.0F;
                track.P = 1;
                track.Q = -1;
                track.R = 8000;
                track.S = 0L;
                track.T = 0L;
                track.W = true;
                track.X = "eng";
                extractor.w = track;
                break;
            }
            case 187:
                extractor.G = false;
                break;
            case 19899:
                extractor.y = -1;
                extractor.z = -1L;
                break;
            case 20533:
                extractor.c(id);
                extractor.w.h = true;
                break;
            case 21968:
                extractor.c(id);
                extractor.w.y = true;
                break;
            case 408125543: {
                long segmentPosition = extractor.s;
                // A second element of this id at a different position is rejected. Seeing the same
                // position again is accepted.
                if (segmentPosition != -1L && segmentPosition != contentPosition) {
                    throw r.F_2.a(null, "Multiple Segment elements not supported");
                }
                extractor.s = contentPosition;
                extractor.r_3 = contentSize;
                break;
            }
            case 475249515:
                extractor.E = new D.D_2(8, false);
                extractor.F = new D.D_2(8, false);
                break;
            case 524531317:
                // Runs at most once, guarded by x. When d is set and B is known, it only raises A
                // and leaves x false. Otherwise it hands a new L.s_2 to d0_3 and marks x.
                if (!extractor.x) {
                    if (extractor.d && extractor.B != -1L) {
                        extractor.A = true;
                    } else {
                        extractor.d0_3.o(new L.s_2(extractor.v_3));
                        extractor.x = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    public void onLongElement(int id, long value) throws r.F_2 {
        d0.d_2 extractor = (d0.d_2) target;
        extractor.getClass();
        // Ids 20529 and 20530 are handled by the trailing else branches. Only value 0 for the
        // first and 1 for the second is accepted.
        if (id != 20529) {
            if (id != 20530) {
                switch (id) {
                    case 131:
                        extractor.c(id);
                        extractor.w.d = (int) value;
                        break;
                    case 136:
                        extractor.c(id);
                        extractor.w.W = value == 1L;
                        break;
                    case 155:
                        extractor.K = extractor.n(value);
                        break;
                    case 159:
                        extractor.c(id);
                        extractor.w.P = (int) value;
                        break;
                    case 176:
                        extractor.c(id);
                        extractor.w.m = (int) value;
                        break;
                    case 179:
                        extractor.b(id);
                        extractor.E.b(extractor.n(value));
                        break;
                    case 186:
                        extractor.c(id);
                        extractor.w.n = (int) value;
                        break;
                    case 215:
                        extractor.c(id);
                        extractor.w.c = (int) value;
                        break;
                    case 231:
                        extractor.D_3 = extractor.n(value);
                        break;
                    case 238:
                        extractor.R = (int) value;
                        break;
                    case 241:
                        // Only the first value is kept until G is cleared again by id 187 in
                        // onSegmentElement.
                        if (!extractor.G) {
                            extractor.b(id);
                            extractor.F.b(value);
                            extractor.G = true;
                        }
                        break;
                    case 251:
                        extractor.S = true;
                        break;
                    case 16871:
                        extractor.c(id);
                        extractor.w.g = (int) value;
                        break;
                    case 16980:
                        // This id and the next four are version/algorithm checks. Any value other
                        // than the single accepted one (or 1–2 for id 17029) aborts parsing with
                        // r.F_2.
                        if (value != 3L) {
                            throw r.F_2.a(null, "ContentCompAlgo " + value + " not supported");
                        }
                        break;
                    case 17029:
                        if (value < 1L || value > 2L) {
                            throw r.F_2.a(null, "DocTypeReadVersion " + value + " not supported");
                        }
                        break;
                    case 17143:
                        if (value != 1L) {
                            throw r.F_2.a(null, "EBMLReadVersion " + value + " not supported");
                        }
                        break;
                    case 18401:
                        if (value != 5L) {
                            throw r.F_2.a(null, "ContentEncAlgo " + value + " not supported");
                        }
                        break;
                    case 18408:
                        if (value != 1L) {
                            throw r.F_2.a(null, "AESSettingsCipherMode " + value + " not supported");
                        }
                        break;
                    case 21420:
                        // Stored relative to the segment position s, so s must already hold the
                        // segment's start.
                        extractor.z = value + extractor.s;
                        break;
                    case 21432: {
                        int stereoMode = (int) value;
                        extractor.c(id);
                        // Mapping 0→0, 1→2, 3→1, 15→3. Any other value leaves the track's default
                        // of -1.
                        switch (stereoMode) {
                            case 0:
                                extractor.w.x = 0;
                                break;
                            case 1:
                                extractor.w.x = 2;
                                break;
                            case 3:
                                extractor.w.x = 1;
                                break;
                            case 15:
                                extractor.w.x = 3;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 21680:
                        extractor.c(id);
                        extractor.w.p = (int) value;
                        break;
                    case 21682:
                        extractor.c(id);
                        extractor.w.r_3 = (int) value;
                        break;
                    case 21690:
                        extractor.c(id);
                        extractor.w.q = (int) value;
                        break;
                    case 21930:
                        extractor.c(id);
                        extractor.w.V = value == 1L;
                        break;
                    case 21938: {
                        extractor.c(id);
                        d0.c_2 track = extractor.w;
                        track.y = true;
                        track.o = (int) value;
                        break;
                    }
                    case 21998:
                        extractor.c(id);
                        extractor.w.f = (int) value;
                        break;
                    case 22186:
                        extractor.c(id);
                        extractor.w.S = value;
                        break;
                    case 22203:
                        extractor.c(id);
                        extractor.w.T = value;
                        break;
                    case 25188:
                        extractor.c(id);
                        extractor.w.Q = (int) value;
                        break;
                    case 30114:
                        extractor.T = value;
                        break;
                    case 30321: {
                        extractor.c(id);
                        int projectionType = (int) value;
                        // Values 0–3 are copied unchanged. Others keep the default of -1.
                        switch (projectionType) {
                            case 0:
                                extractor.w.s = 0;
                                break;
                            case 1:
                                extractor.w.s = 1;
                                break;
                            case 2:
                                extractor.w.s = 2;
                                break;
                            case 3:
                                extractor.w.s = 3;
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 2352003:
                        extractor.c(id);
                        extractor.w.e = (int) value;
                        break;
                    case 2807729:
                        extractor.t = value;
                        break;
                    default:
                        switch (id) {
                            case 21945: {
                                extractor.c(id);
                                int colorRange = (int) value;
                                // The two accepted values are swapped (1→2, 2→1). Others keep -1.
                                if (colorRange == 1) {
                                    extractor.w.B = 2;
                                } else if (colorRange == 2) {
                                    extractor.w.B = 1;
                                }
                                break;
                            }
                            case 21946: {
                                extractor.c(id);
                                int colorTransfer = r.h_2.g((int) value);
                                // -1 from the helper means no mapping, so the track default stays.
                                if (colorTransfer != -1) {
                                    extractor.w.A = colorTransfer;
                                }
                                break;
                            }
                            case 21947: {
                                extractor.c(id);
                                // Like ids 21938 and 21968, this also raises the track's y flag.
                                extractor.w.y = true;
                                int colorSpace = r.h_2.f((int) value);
                                if (colorSpace != -1) {
                                    extractor.w.z = colorSpace;
                                }
                                break;
                            }
                            case 21948:
                                extractor.c(id);
                                extractor.w.C = (int) value;
                                break;
                            case 21949:
                                extractor.c(id);
                                extractor.w.D = (int) value;
                                break;
                            default:
                                break;
                        }
                        break;
                }
            } else if (value != 1L) {
                throw r.F_2.a(null, "ContentEncodingScope " + value + " not supported");
            }
        } else if (value != 0L) {
            throw r.F_2.a(null, "ContentEncodingOrder " + value + " not supported");
        }
    }

    public void parseElement(int id, int contentSize, L.k_2 input)
            throws EOFException, r.F_2, w.A_2, w.a_2, w.d_2, w.p_2, w.s_2, w.w_2 {
        d0.d_2 extractor = (d0.d_2) target;
        SparseArray tracks = extractor.c;
        int offset = 4;
        // Ids 161 and 163 go to block parsing in the final else. Every other id must be one listed
        // here or r.F_2 is thrown.
        if (id != 161 && id != 163) {
            if (id != 165) {
                if (id != 16877) {
                    if (id != 16981) {
                        if (id != 18402) {
                            if (id != 21419) {
                                if (id != 25506) {
                                    if (id != 30322) {
                                        throw r.F_2.a(null, "Unexpected id: " + id);
                                    }
                                    extractor.c(id);
                                    input.k(extractor.w.w = new byte[contentSize], 0, contentSize, false);
                                } else {
                                    extractor.c(id);
                                    input.k(extractor.w.k = new byte[contentSize], 0, contentSize, false);
                                }
                            } else {
                                u.o_2 seekEntryBuffer = extractor.k;
                                // Zero-fills, then right-aligns the bytes in the 4-byte buffer so
                                // shorter values read with leading zeros. Example: 2 bytes 0x01
                                // 0x02 land at offsets 2 and 3 and read as 258. contentSize above
                                // 4 gives a negative offset.
                                Arrays.fill(seekEntryBuffer.a, (byte) 0);
                                input.k(seekEntryBuffer.a, 4 - contentSize, contentSize, false);
                                seekEntryBuffer.F(0);
                                extractor.y = (int) seekEntryBuffer.v();
                            }
                        } else {
                            byte[] keyId = new byte[contentSize];
                            input.k(keyId, 0, contentSize, false);
                            extractor.c(id);
                            extractor.w.j = new L.G_2(1, 0, 0, keyId);
                        }
                    } else {
                        extractor.c(id);
                        input.k(extractor.w.i = new byte[contentSize], 0, contentSize, false);
                    }
                } else {
                    extractor.c(id);
                    d0.c_2 track = extractor.w;
                    int codecTag = track.g;
                    // Payload is kept only for these two codec tags. For any other tag it is
                    // skipped unread.
                    if (codecTag != 1685485123 && codecTag != 1685480259) {
                        input.c(contentSize);
                    } else {
                        input.k(track.O = new byte[contentSize], 0, contentSize, false);
                    }
                }
            } else if (extractor.I == 2) {
                d0.c_2 track = (d0.c_2) tracks.get(extractor.O);
                if (extractor.R == 4 && "V_VP9".equals(track.b)) {
                    u.o_2 supplementalData = extractor.p;
                    supplementalData.C(contentSize);
                    input.k(supplementalData.a, 0, contentSize, false);
                } else {
                    input.c(contentSize);
                }
            }
        } else {
            int blockState = extractor.I;
            u.o_2 scratch = extractor.i;
            if (blockState == 0) {
                d0.e_2 varintReader = extractor.b;
                extractor.O = (int) varintReader.c(input, false, true, 8);
                extractor.P = varintReader.c;
                extractor.K = -9223372036854775807L;
                extractor.I = 1;
                scratch.C(0);
            }
            d0.c_2 track = (d0.c_2) tracks.get(extractor.O);
            if (track != null) {
                track.Y.getClass();
                if (extractor.I == 1) {
                    extractor.h(input, 3);
                    // Lacing mode is bits 1–2 of the flags byte, giving 0–3. Example: flags 0x06
                    // gives 3.
                    int lacing = (scratch.a[2] & 6) >> 1;
                    if (lacing == 0) {
                        extractor.M = 1;
                        int[] sizes = extractor.N;
                        if (sizes == null) {
                            sizes = new int[1];
                        } else if (sizes.length < 1) {
                            // The sizes array is reused across blocks and only grows, by doubling
                            // or to the needed count.
                            sizes = new int[Math.max(sizes.length * 2, 1)];
                        }
                        extractor.N = sizes;
                        // One frame fills the block minus the track-number varint (P bytes) and 3
                        // header bytes. Example: content 100 with P 1 gives 96.
                        sizes[0] = contentSize - extractor.P - 3;
                    } else {
                        extractor.h(input, 4);
                        // The stored count is one less than the frame count: 0 means 1 frame and
                        // 255 means 256.
                        int laceCount = (scratch.a[3] & 0xff) + 1;
                        extractor.M = laceCount;
                        int[] sizes = extractor.N;
                        if (sizes == null) {
                            sizes = new int[laceCount];
                        } else if (sizes.length < laceCount) {
                            sizes = new int[Math.max(sizes.length * 2, laceCount)];
                        }
                        extractor.N = sizes;
                        if (lacing != 2) {
                            if (lacing == 1) {
                                // Xiph lacing: each size is a run of bytes ending with one below 255.
                                int lace = 0;
                                int totalSize = 0;
                                int lastLace;
                                while (true) {
                                    lastLace = extractor.M - 1;
                                    if (lace >= lastLace) {
                                        break;
                                    }
                                    extractor.N[lace] = 0;
                                    while (true) {
                                        int next = offset + 1;
                                        extractor.h(input, next);
                                        int sizeByte = scratch.a[offset] & 0xff;
                                        int laceSize = extractor.N[lace] += sizeByte;
                                        if (sizeByte != 255) {
                                            totalSize += laceSize;
                                            lace++;
                                            offset = next;
                                            break;
                                        }
                                        offset = next;
                                    }
                                }
                                // The last frame takes whatever is left after the header, the size
                                // bytes and the earlier frames.
                                extractor.N[lastLace] = contentSize - extractor.P - offset - totalSize;
                            } else {
                                if (lacing != 3) {
                                    throw r.F_2.a(null, "Unexpected lacing value: " + lacing);
                                }
                                // EBML lacing: first size is a varint, later ones are signed differences.
                                int lace = 0;
                                int totalSize = 0;
                                int lastLace;
                                while (true) {
                                    lastLace = extractor.M - 1;
                                    if (lace >= lastLace) {
                                        break;
                                    }
                                    extractor.N[lace] = 0;
                                    int next = offset + 1;
                                    extractor.h(input, next);
                                    // A zero first byte has no marker bit, so its length cannot be
                                    // determined.
                                    if (scratch.a[offset] == 0) {
                                        throw r.F_2.a(null, "No valid varint length mask found");
                                    }
                                    int lengthBits = 0;
                                    long readValue;
                                    while (true) {
                                        if (lengthBits >= 8) {
                                            readValue = 0L;
                                            offset = next;
                                            break;
                                        }
                                        int mask = 1 << 7 - lengthBits;
                                        if ((scratch.a[offset] & mask) == 0) {
                                            lengthBits++;
                                            continue;
                                        }
                                        int end = next + lengthBits;
                                        extractor.h(input, end);
                                        readValue = scratch.a[offset] & 0xff & ~mask;
                                        for (; next < end; next++) {
                                            readValue = readValue << 8 | scratch.a[next] & 0xff;
                                        }
                                        if (lace > 0) {
                                            // Sizes after the first are signed differences stored
                                            // with a bias of 2^(7 × bytes − 1) − 1. For one byte
                                            // the bias is 63, so 0xBF means +0 and 0x80 means −63.
                                            readValue -= (1L << lengthBits * 7 + 6) - 1L;
                                        }
                                        offset = end;
                                        break;
                                    }
                                    // Range-checked before narrowing to int so a huge varint
                                    // cannot wrap.
                                    if (readValue < -2147483648L || readValue > 2147483647L) {
                                        throw r.F_2.a(null, "EBML lacing sample size out of range.");
                                    }
                                    int laceSize = (int) readValue;
                                    int[] laceSizes = extractor.N;
                                    if (lace != 0) {
                                        // Each decoded difference is added to the previous frame's
                                        // size.
                                        laceSize += laceSizes[lace - 1];
                                    }
                                    laceSizes[lace] = laceSize;
                                    totalSize += laceSize;
                                    lace++;
                                }
                                extractor.N[lastLace] = contentSize - extractor.P - offset - totalSize;
                            }
                        } else {
                            // Fixed-size lacing splits the space after the 4 header bytes evenly,
                            // and integer division drops any remainder. Example: 100 bytes, P 1, 3
                            // frames gives 31 each.
                            int available = contentSize - extractor.P - 4;
                            int count = extractor.M;
                            Arrays.fill(sizes, 0, count, available / count);
                        }
                    }
                    byte[] header = scratch.a;
                    // header[0] is a signed byte, so the 16-bit relative timecode keeps its sign.
                    // Example: 0xFF 0xFE gives −2.
                    int high = header[0] << 8;
                    int relativeTimecode = header[1] & 0xff | high;
                    long clusterTimecode = extractor.D_3;
                    extractor.J = extractor.n(relativeTimecode) + clusterTimecode;
                    // Q becomes 1 when the track's d equals 2, or for id 163 when the top bit of
                    // the flags byte is set. For id 161 only the d test applies.
                    extractor.Q = track.d != 2 && (id != 163 || (scratch.a[2] & 0x80) != 128) ? 0 : 1;
                    extractor.I = 2;
                    extractor.L_3 = 0;
                }
                if (id == 163) {
                    while (true) {
                        int sampleIndex = extractor.L_3;
                        if (sampleIndex >= extractor.M) {
                            break;
                        }
                        int sampleSize = extractor.o(input, track, extractor.N[sampleIndex], false);
                        long blockTime = extractor.J;
                        // Each frame's time is the block time plus index × track.e / 1000.
                        // Example: index 2 with e = 21000 adds 42.
                        extractor.e(track, extractor.L_3 * track.e / 1000 + blockTime, extractor.Q, sampleSize, 0);
                        extractor.L_3++;
                    }
                    extractor.I = 0;
                    return;
                }
                while (true) {
                    int sampleIndex = extractor.L_3;
                    if (sampleIndex >= extractor.M) {
                        return;
                    }
                    int[] sizes = extractor.N;
                    sizes[sampleIndex] = extractor.o(input, track, sizes[sampleIndex], true);
                    extractor.L_3++;
                }
            }
            // An unknown track skips the rest of the block, less the varint already consumed, and
            // resets the state.
            input.c(contentSize - extractor.P);
            extractor.I = 0;
        }
    }

    public List parseCaptions(B0.j_2 sample) {
        u.o_2 sei = new u.o_2((byte[]) sample.j);
        List accessibilityFormats = (C0.G_2) target;
        while (sei.a() > 0) {
            int payloadType = sei.t();
            int payloadSize = sei.t();
            // The end offset is taken before parsing, so unread bytes of any payload are skipped
            // by the seek below.
            int nextPayloadOffset = sei.b + payloadSize;
            // Only payload type 134 replaces the default list from target. If several appear, the
            // last one wins.
            if (payloadType == 134) {
                ArrayList captionFormats = new ArrayList<>();
                accessibilityFormats = captionFormats;
                // The service count is the low 5 bits, so at most 31 entries.
                int captionServiceCount = sei.t() & 0x1f;
                for (int i = 0; i < captionServiceCount; i++) {
                    String language = sei.r(3, B0.d_2.c);
                    int captionTypeByte = sei.t();
                    boolean isDigital708 = (captionTypeByte & 0x80) != 0;
                    int accessibilityChannel;
                    String sampleMimeType;
                    if (isDigital708) {
                        accessibilityChannel = captionTypeByte & 0x3f;
                        sampleMimeType = "application/cea-708";
                    } else {
                        sampleMimeType = "application/cea-608";
                        accessibilityChannel = 1;
                    }
                    byte easyReadByte = (byte) sei.t();
                    sei.G(1);
                    // Only 708 services carry init data: one byte, 1 or 0, taken from bit 0x40 of
                    // the easy-reader byte.
                    List initializationData = isDigital708
                            ? Collections.singletonList((easyReadByte & 0x40) != 0 ? new byte[]{1} : new byte[]{0})
                            : null;
                    r.n_2 formatBuilder = new r.n_2();
                    formatBuilder.l = r.E_2.k(sampleMimeType);
                    formatBuilder.d = language;
                    formatBuilder.E = accessibilityChannel;
                    formatBuilder.o = initializationData;
                    captionFormats.add(new r.o_2(formatBuilder));
                }
            }
            sei.F(nextPayloadOffset);
        }
        return accessibilityFormats;
    }

    public String getTextFormat(r.o_2 format) {
        String languageCode = format.d;
        String languageName;
        // An empty language or "und" yields no language name.
        if (!TextUtils.isEmpty(languageCode) && !"und".equals(languageCode)) {
            int sdkInt = u.v_2.a;
            Locale languageLocale =
                    sdkInt >= 21
                            ? Locale.forLanguageTag(languageCode)
                            : new Locale(languageCode);
            Locale displayLocale =
                    sdkInt >= 24
                            ? Locale.getDefault(Locale.Category.DISPLAY)
                            : Locale.getDefault();
            languageName = languageLocale.getDisplayName(displayLocale);
            if (!TextUtils.isEmpty(languageName)) {
                try {
                    // Capitalises the first code point in the display locale, so surrogate pairs
                    // stay intact.
                    int firstChar = languageName.offsetByCodePoints(0, 1);
                    languageName = languageName.substring(0, firstChar).toUpperCase(displayLocale) + languageName.substring(firstChar);
                } catch (IndexOutOfBoundsException ignored) {
                }
            } else {
                languageName = "";
            }
        } else {
            languageName = "";
        }
        String textFormat = joinNonEmpty(languageName, getFlagsLabel(format));
        // If neither language nor flags produce text, the format's label is used, then "".
        if (TextUtils.isEmpty(textFormat)) {
            String label = format.b;
            textFormat = !TextUtils.isEmpty(label) ? label : "";
        }
        return textFormat;
    }

    public String joinNonEmpty(String... values) {
        // Empty values are skipped, and the pair is joined through a two-argument format string
        // resource. A null value throws NullPointerException.
        String joined = "";
        for (String value : values) {
            if (value.length() > 0) {
                if (TextUtils.isEmpty(joined)) {
                    joined = value;
                } else {
                    String separator = ((Resources) this.target).getString(2131492908, joined, value);
                    joined = separator;
                }
            }
        }
        return joined;
    }

    public String getFlagsLabel(r.o_2 format) {
        int indicator = format.f;
        String flagsLabel = "";
        Resources res = (Resources) this.target;
        // Flag bits 2, 4, 8 and 0x440 each append their own label, in this order.
        if ((indicator & 2) != 0) {
            flagsLabel = res.getString(2131492912);
        }
        if ((indicator & 4) != 0) {
            flagsLabel = joinNonEmpty(flagsLabel, res.getString(2131492915));
        }
        if ((indicator & 8) != 0) {
            flagsLabel = joinNonEmpty(flagsLabel, res.getString(2131492914));
        }
        return (indicator & 0x440) != 0
                ? joinNonEmpty(flagsLabel, res.getString(2131492913))
                : flagsLabel;
    }

    @Override
    public void A() {
        J.n_2 renderer = (J.n_2) target;
        u.a_2.h(renderer.Y0);
        // The timestamp is captured before posting, and the post happens only when a handler
        // exists. b1 is set in either case.
        Surface surface = renderer.Y0;
        A.s_2 eventDispatcher = renderer.N0;
        Handler handler = eventDispatcher.a;
        if (handler != null) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            handler.post(new J.A_2(eventDispatcher, surface, elapsedRealtime));
        }
        renderer.b1 = true;
    }

    @Override
    public void h() {
        ((J.n_2) target).K0(0, 1);
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void d() {
    }

    @Override
    public void c(Bundle bundle) {
        ((MediaCodec) target).setParameters(bundle);
    }

    public void reportAudioError(Exception audioError) {
        // Always logged. The event is posted only if the dispatcher has a handler.
        u.l_2.d("MediaCodecAudioRenderer", "Audio sink error", audioError);
        A.s_2 eventDispatcher = ((A.Z_2) target).M0;
        Handler handler = eventDispatcher.a;
        if (handler != null) {
            handler.post(new A.q_2(eventDispatcher, audioError, 4));
        }
    }

    @Override
    public void f(
            int index, int size, long presentationTimeUs, int flags) {
        ((MediaCodec) target).queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    @Override
    public void e(
            int index,
            x.b_2 encryption,
            long presentationTimeUs,
            int flags) {
        MediaCodec.CryptoInfo info = encryption.i;
        ((MediaCodec) target).queueSecureInputBuffer(index, 0, info, presentationTimeUs, flags);
    }

    @Override
    public void flush() {
    }

    public void onCues(B.e_2 cues) {
    }

    public void onCuesRemoved(B.e_2 cues) {
    }

    @Override
    public void p(int resultCode, Serializable data) {
        String result;
        switch (resultCode) {
            case 1:
                result = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                result = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                result = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                result = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                result = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                result = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                result = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                result = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                result = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                result = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                result = "";
                break;
        }
        // Codes 6–8 are logged as errors with data cast to Throwable, so data must be a Throwable
        // or null for them. Unknown codes log an empty string. The result code is set in every
        // case.
        if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
            Log.d("ProfileInstaller", result);
        } else {
            Log.e("ProfileInstaller", result, (Throwable) data);
        }
        ((ProfileInstallReceiver) target).setResultCode(resultCode);
    }

    @Override
    public void u() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    public UUID getSchemeUuid() {
        return r.g_2.a;
    }
    */

    public boolean getBoolean(String key) {
        return ((JSONObject) target).optBoolean(key, false);
    }

    /* Library code merged in by R8 (media3 FlagSet builder, Guava multimap builder):
       no app code calls it, so it stays out of the build, unchanged (README).
    public void addIf(int flag, boolean condition) {
        Z0.h_2 builder = (Z0.h_2) target;
        if (condition) {
            builder.a(flag);
        } else {
            builder.getClass();
        }
    }

    public C0.V_2 buildMultimap() {
        Map map = ((C0.q_2) target).d();
        C0.U_2 values = new C0.U_2();
        C0.V_2 result = new C0.V_2();
        // Only an empty source map is accepted. Any entry throws IllegalArgumentException.
        if (!map.isEmpty()) {
            throw new IllegalArgumentException();
        }
        result.j = map;
        result.l = values;
        return result;
    }
    */

    public boolean accepts(String value) {
        return false;
    }

    public void setMemberBlocked(int memberId, boolean blocked) {
        ApiClient client = (ApiClient) target;
        // Ids below 1 are clamped to 1, so 0 or a negative id addresses id 1. Most id paths below
        // use the same clamp.
        String path = "/me/messaging/blocks/" + Math.max(1, memberId);
        if (blocked) {
            client.request("POST", path, true, new JSONObject());
        } else {
            client.request("DELETE", path, true, new JSONObject());
        }
    }

    public void deleteList(int listId) throws IOException {
        ((ApiClient) target).request("DELETE", "/me/lists/" + Math.max(1, listId), true, new JSONObject());
    }

    public ApiPayload startConversation(int memberId, String username, String content) throws JSONException {
        ApiClient client = (ApiClient) target;
        JSONObject body = new JSONObject();
        // A positive member id wins over the username. With neither, the body carries no
        // recipient.
        if (memberId > 0) {
            body.put("member_id", memberId);
        } else if (username != null && !username.trim().isEmpty()) {
            body.put("username", username.trim());
        }
        // content must be non-null. Blank content is left out of the body.
        if (!content.trim().isEmpty()) {
            body.put("content", content.trim());
        }
        return client.request("POST", "/me/conversations", true, body);
    }

    public ApiPayload postListComment(int listId, int parentId, String text, boolean spoiler) throws JSONException {
        ApiClient client = (ApiClient) target;
        JSONObject body = new JSONObject().put("body", text).put("spoiler", spoiler);
        // A parent id is sent only when positive. Otherwise the comment is top level.
        if (parentId > 0) {
            body.put("parent_id", parentId);
        }
        return client.request("POST", "/lists/" + Math.max(1, listId) + "/comments", true, body);
    }

    public ApiPayload postPostComment(int postId, int parentId, String text, boolean spoiler) throws JSONException {
        ApiClient client = (ApiClient) target;
        JSONObject body = new JSONObject().put("body", text).put("spoiler", spoiler);
        if (parentId > 0) {
            body.put("parent_id", parentId);
        }
        // Unlike list comments, the post id here is used without clamping.
        return client.request("POST", "/posts/" + postId + "/comments", true, body);
    }

    public ApiPayload getTaxonomyTermPosts(int page, String taxonomy, String term, String sort) {
        ApiClient client = (ApiClient) target;
        String sortValue = "";
        String taxonomyValue = taxonomy == null ? "" : taxonomy.trim();
        String termValue = term == null ? "" : term.trim();
        if (sort != null) {
            sortValue = sort.trim();
        }
        LinkedHashMap query = new LinkedHashMap<>();
        query.put("type", "all");
        query.put("page", String.valueOf(Math.max(1, page)));
        query.put("per_page", String.valueOf(Math.max(1, 24)));
        // An absent or blank sort becomes "modified". Page size is fixed at 24.
        ApiClient.putIfNotEmpty(query, "sort", sortValue.isEmpty() ? "modified" : sortValue);
        String path = "/taxonomies/" + ApiClient.encodePathSegment(taxonomyValue) + "/terms/"
                + ApiClient.encodePathSegment(termValue) + "/posts" + ApiClient.buildQuery(query);
        SessionStore session = (SessionStore) client.session;
        // The auth flag is true only for a logged-in session. Anonymous callers still get a
        // request.
        return client.request("GET", path, session != null && session.isLoggedIn(), null);
    }

    public ApiPayload getTaxonomyTerms(int page, String taxonomy) {
        return ((ApiClient) target)
                .request("GET",
                "/taxonomies/" + ApiClient.encodePathSegment(taxonomy.trim()) + "/terms?page=" + Math.max(1, page)
                + "&per_page=" + Math.max(1, 50) + "&hide_empty=1", false, null);
    }

    public void trackDownloadLink(String linkId, JSONObject body) throws JSONException {
        ApiClient client = (ApiClient) target;
        if (body == null) {
            body = new JSONObject();
        }
        // A non-null body is the caller's own object and gets these two fields added to it.
        body.put("device_id", client.deviceId);
        body.put("app_version", "3.1.0");
        client.request("POST", "/downloads/links/" + ApiClient.encodePathSegment(linkId) + "/track", true, body);
    }

    public ApiPayload updateList(int listId, String title, String privacy, String commentsStatus) throws JSONException {
        ApiClient client = (ApiClient) target;
        // Any privacy other than "public" becomes "private". Any comments status other than "open"
        // becomes "close".
        JSONObject body = new JSONObject().put("title", title.trim())
                .put("privacy", !"public".equals(privacy) ? "private" : "public")
                .put("comments_status", !"open".equals(commentsStatus) ? "close" : "open");
        return client.request("PATCH", "/me/lists/" + Math.max(1, listId), true, body);
    }

    public void setMessagingReceiveMode(String mode) throws JSONException {
        ((ApiClient) target).request("PATCH", "/me/messaging/settings", true,
                new JSONObject().put("receive_mode", mode.trim()));
    }

    public ApiPayload getLikedLists() {
        ApiClient client = (ApiClient) target;
        StringBuilder builder = new StringBuilder("/me/lists/liked?page=");
        ApiClient.appendParam(1, 1, builder, "&per_page=");
        return client.fetchJson(builder.append(Math.max(1, 20)).toString());
    }

    public void updateNotificationSettings(JSONObject settings) throws IOException, JSONException {
        ((ApiClient) target)
                .request("PATCH", "/me/notifications/settings", true,
                new JSONObject().put("settings", settings == null ? new JSONObject() : settings));
    }

    public ApiPayload getListComments(int listId, int page) {
        ApiClient client = (ApiClient) target;
        StringBuilder builder = new StringBuilder("/lists/");
        ApiClient.appendParam(1, listId, builder, "/comments?page=");
        ApiClient.appendParam(1, page, builder, "&per_page=");
        String path = builder.append(Math.max(1, 8)).toString();
        SessionStore session = (SessionStore) client.session;
        return client.request("GET", path, session != null && session.isLoggedIn(), null);
    }

    public ApiPayload getList(int listId, int page) {
        ApiClient client = (ApiClient) target;
        StringBuilder builder = new StringBuilder("/lists/");
        ApiClient.appendParam(1, listId, builder, "?page=");
        ApiClient.appendParam(1, page, builder, "&per_page=");
        String path = builder.append(Math.max(1, 24)).toString();
        SessionStore session = (SessionStore) client.session;
        return client.request("GET", path, session != null && session.isLoggedIn(), null);
    }

    public ApiPayload fetchList(int listId, int perPage, boolean own, String tag, CancellationSignal signal) {
        String path = new StringBuilder().append(own ? "/me/lists/" : "/lists/").append(Math.max(1, listId))
                .append("?page=1&per_page=").append(Math.max(1, perPage)).toString();
        return ((ApiClient) target).requestCancellable(path, own, tag, signal);
    }

    public LoginResult login(String phone, String password) throws IOException, JSONException {
        ApiClient client = (ApiClient) target;
        return LoginResult.parse(client.authenticate("/auth/login",
                new JSONObject().put("phone", phone).put("password", password).put("device", client.deviceInfo())).data);
    }

    public void logout() throws JSONException {
        ApiClient client = (ApiClient) target;
        SessionStore session = (SessionStore) client.session;
        AccountInfo tokens;
        if (session == null) {
            tokens = null;
        } else {
            tokens = session.currentTokens();
        }
        // Without a session, empty strings are sent for the refresh token and the access token.
        client.sendRequest("POST", "/auth/logout",
                new JSONObject().put("refresh_token", tokens == null ? "" : tokens.refreshToken), true, true,
                tokens == null ? "" : tokens.accessToken, tokens != null ? tokens.generation : null, null);
        // The session is cleared only when tokens existed, and only after the request call
        // returns.
        if (tokens != null) {
            session.clearSession(tokens.generation);
        }
    }

    public ApiPayload getConversations(int perPage) {
        ApiClient client = (ApiClient) target;
        StringBuilder builder = new StringBuilder("/me/conversations?page=");
        ApiClient.appendParam(1, 1, builder, "&per_page=");
        return client.fetchJson(builder.append(Math.max(1, perPage)).toString());
    }

    public ApiPayload getFollowList(int page, String direction) {
        ApiClient client = (ApiClient) target;
        String kind = !"following".equals(direction) ? "followers" : "following";
        StringBuilder builder = new StringBuilder("/me/");
        builder.append(kind);
        builder.append("?page=");
        ApiClient.appendParam(1, page, builder, "&per_page=");
        return client.fetchJson(builder.append(Math.max(1, 50)).toString());
    }

    public ApiPayload getInvitedMembers(int page) {
        ApiClient client = (ApiClient) target;
        StringBuilder builder = new StringBuilder("/me/invited-members?page=");
        ApiClient.appendParam(1, page, builder, "&per_page=");
        return client.fetchJson(builder.append(Math.max(1, 50)).toString());
    }

    public ApiPayload getMyList(int listId, int page) {
        ApiClient client = (ApiClient) target;
        StringBuilder builder = new StringBuilder("/me/lists/");
        ApiClient.appendParam(1, listId, builder, "?page=");
        ApiClient.appendParam(1, page, builder, "&per_page=");
        return client.fetchJson(builder.append(Math.max(1, 24)).toString());
    }

    public ApiPayload getListMembership(int postId) {
        ApiClient client = (ApiClient) target;
        client.getClass();
        return client.fetchJson("/me/lists/membership?post_id=" + Math.max(1, postId));
    }

    public ApiPayload getMyLists(String status) throws IOException {
        ApiClient client = (ApiClient) target;
        String statusValue;
        // A null or blank status falls back to "all".
        if (status == null) {
            statusValue = "all";
        } else {
            statusValue = status.trim();
        }
        return client.fetchJson(new StringBuilder("/me/lists?status=")
                .append(ApiClient.encodeQuery(!statusValue.isEmpty() ? statusValue : "all")).append("&page=")
                .append(Math.max(1, 1)).append("&per_page=").append(Math.max(1, 20)).toString());
    }

    public ApiPayload getLibrary(int page, String collection, String type) {
        ApiClient client = (ApiClient) target;
        String collectionValue = "liked";
        // Any collection other than "liked", including null, is treated as "saved".
        if (!"liked".equals(collection)) {
            collectionValue = "saved";
        }
        String typeValue;
        if (type == null) {
            typeValue = "all";
        } else {
            typeValue = type.trim();
        }
        return client.fetchJson(new StringBuilder("/me/").append(collectionValue).append("?type=")
                .append(ApiClient.encodeQuery(!typeValue.isEmpty() ? typeValue : "all"))
                .append("&page=").append(Math.max(1, page)).append("&per_page=").append(Math.max(1, 24)).toString());
    }

    public ApiPayload getRequests(int page) throws IOException {
        ApiClient client = (ApiClient) target;
        StringBuilder builder = new StringBuilder("/me/requests?page=");
        ApiClient.appendParam(1, page, builder, "&per_page=");
        return client.fetchJson(builder.append(Math.max(1, 20)).append("&status=").append(ApiClient.encodeQuery("all"))
                .toString());
    }

    public ApiPayload getTicketMessages(int ticketId, int beforeId) {
        ApiClient client = (ApiClient) target;
        StringBuilder builder = new StringBuilder("/me/tickets/");
        ApiClient.appendParam(1, ticketId, builder, "?per_page=");
        String path = builder.append(Math.max(1, 20)).toString();
        // before_id is added only when positive, so 0 fetches the newest page.
        return client.fetchJson(beforeId > 0 ? path + "&before_id=" + beforeId : path);
    }

    public ApiPayload getTickets() {
        ApiClient client = (ApiClient) target;
        StringBuilder builder = new StringBuilder("/me/tickets?page=");
        ApiClient.appendParam(1, 1, builder, "&per_page=");
        return client.fetchJson(builder.append(Math.max(1, 20)).append("&status=").append(ApiClient.encodeQuery("all"))
                .toString());
    }

    public ApiPayload getNotifications(int page, int perPage) throws IOException {
        ApiClient client = (ApiClient) target;
        StringBuilder builder = new StringBuilder("/me/notifications?page=");
        ApiClient.appendParam(1, page, builder, "&per_page=");
        return client.fetchJson(builder.append(Math.max(1, perPage)).append("&unread_only=").append("0").toString());
    }

    public AccessRule confirmPasswordReset(String verificationId, String code, String newPassword, String passwordConfirm)
            throws IOException, JSONException {
        JSONObject payload = ((ApiClient) target)
                .request("POST", "/auth/password/reset/confirm", false,
                new JSONObject().put("verification_id", verificationId).put("code", code)
                .put("new_password", newPassword).put("password_confirm", passwordConfirm)).data;
        // A missing payload gives a result with a false changed flag.
        return payload == null ? new AccessRule(null, false)
                : new AccessRule(payload, payload.optBoolean("password_changed", false));
    }

    public Notice startPasswordReset(String phone) throws IOException, JSONException {
        return Notice.parseVerification(((ApiClient) target)
                .request("POST", "/auth/password/reset/start", false, new JSONObject().put("phone", phone)).data);
    }

    public ApiPayload getPlaybackProgress(int postId, int seasonNumber, int episodeNumber, String episodeKey) {
        ApiClient client = (ApiClient) target;
        LinkedHashMap query = new LinkedHashMap<>();
        ApiClient.putIfNotEmpty(query, "episode_key", episodeKey);
        // Season and episode numbers are sent only when positive.
        if (seasonNumber > 0) {
            query.put("season_number", String.valueOf(seasonNumber));
        }
        if (episodeNumber > 0) {
            query.put("episode_number", String.valueOf(episodeNumber));
        }
        return client.fetchJson("/me/playback-progress/" + postId + ApiClient.buildQuery(query));
    }

    public ApiPayload getPost(int postId, String tag, CancellationSignal signal) {
        String path = "/posts/" + postId;
        return ((ApiClient) target).requestCancellable(path, false, tag, signal);
    }

    public ApiPayload getPostDownloads(int postId) {
        ApiClient client = (ApiClient) target;
        String path = "/posts/" + postId + "/downloads?include_locked=1";
        SessionStore session = (SessionStore) client.session;
        return client.request("GET", path, session != null && session.isLoggedIn(), null);
    }

    public ApiPayload activateVip(int gemsRequired, int days, String packageId, String requestId)
            throws IOException, JSONException {
        return ((ApiClient) target)
                .request("POST", "/me/wallet/vip-activate", true,
                new JSONObject().put("package_id", packageId).put("request_id", requestId)
                .put("gems_required", gemsRequired).put("days", days));
    }

    public ApiPayload getPostList(int page, String sectionId, String source, String sort) {
        ApiClient client = (ApiClient) target;
        LinkedHashMap query = new LinkedHashMap<>();
        // section_id is always sent, even as "". Source and sort go through putIfNotEmpty.
        query.put("section_id", sectionId == null ? "" : sectionId.trim());
        ApiClient.putIfNotEmpty(query, "source", source == null ? "" : source.trim());
        ApiClient.putIfNotEmpty(query, "sort", sort != null ? sort.trim() : "");
        query.put("page", String.valueOf(Math.max(1, page)));
        query.put("per_page", String.valueOf(Math.max(1, 24)));
        String path = "/post-list" + ApiClient.buildQuery(query);
        SessionStore session = (SessionStore) client.session;
        return client.request("GET", path, session != null && session.isLoggedIn(), null);
    }

    public ApiPayload getPublicLists(int page, String sort, String search) throws IOException {
        ApiClient client = (ApiClient) target;
        // Any sort other than "top" becomes "latest". Search is appended only when non-blank.
        String sortValue = ApiClient.encodeQuery(!"top".equals(sort) ? "latest" : "top");
        String path = "/lists/public?sort=" + sortValue + "&page=" + Math.max(1, page) + "&per_page=" + Math.max(1, 24);
        String searchValue;
        if (search == null) {
            searchValue = "";
        } else {
            searchValue = search.trim();
        }
        String fullPath = !searchValue.isEmpty() ? path + "&q=" + ApiClient.encodeQuery(searchValue) : path;
        SessionStore session = (SessionStore) client.session;
        return client.request("GET", fullPath, session != null && session.isLoggedIn(), null);
    }

    public ApiPayload getAdvancedSearchOptions(String type) {
        ApiClient client = (ApiClient) target;
        String path = "/posts/advanced-search/options?type="
                + ApiClient.encodeQuery(!"tvshow".equals(type) ? "movie" : "tvshow");
        SessionStore session = (SessionStore) client.session;
        return client.request("GET", path, session != null && session.isLoggedIn(), null);
    }

    public ApiPayload getMember(int memberId, String username) throws IOException {
        ApiClient client = (ApiClient) target;
        client.getClass();
        // A positive id is preferred. Otherwise the trimmed username, or "", is the path segment.
        String path = "/members/" + ApiClient.encodePathSegment(
                memberId > 0 ? String.valueOf(memberId) : username == null ? "" : username.trim());
        SessionStore session = (SessionStore) client.session;
        return client.request("GET", path, session != null && session.isLoggedIn(), null);
    }

    public ApiPayload advancedSearch(int page, JSONObject filters) {
        ApiClient client = (ApiClient) target;
        LinkedHashMap query = new LinkedHashMap<>();
        query.put("page", String.valueOf(Math.max(1, page)));
        query.put("per_page", String.valueOf(Math.max(1, 24)));
        // filters must be non-null. Type defaults to "movie" unless exactly "tvshow".
        ApiClient.putIfNotEmpty(query, "q", filters.optString("q", ""));
        ApiClient.putIfNotEmpty(query, "type", !"tvshow".equals(filters.optString("type", "")) ? "movie" : "tvshow");
        ApiClient.putIfNotEmpty(query, "sort", filters.optString("sort", "latest"));
        ApiClient.putIfNotEmpty(query, "order", filters.optString("order", "DESC"));
        ApiClient.putIfNotEmpty(query, "year_from", filters.optString("year_from", ""));
        ApiClient.putIfNotEmpty(query, "year_to", filters.optString("year_to", ""));
        ApiClient.putIfNotEmpty(query, "imdb_min", filters.optString("imdb_min", ""));
        ApiClient.putIfNotEmpty(query, "imdb_max", filters.optString("imdb_max", ""));
        ApiClient.putIfNotEmpty(query, "genres", ApiClient.joinArray("genres", filters));
        ApiClient.putIfNotEmpty(query, "countries", ApiClient.joinArray("countries", filters));
        String path = "/posts/advanced-search" + ApiClient.buildQuery(query);
        SessionStore session = (SessionStore) client.session;
        return client.request("GET", path, session != null && session.isLoggedIn(), null);
    }

    public ApiPayload getPosts(int page, String section, String sort) {
        return getPostList(page, section, null, sort);
    }

    public void refreshSession() {
        HomeSections.saveTokens(((ApiClient) target).refreshTokens().data.optJSONObject("tokens"));
    }

    public Notice startRegistration(String phone, String password, String gender, String avatar,
            String inviter) throws JSONException {
        ApiClient client = (ApiClient) target;
        client.getClass();
        JSONObject body = new JSONObject().put("phone", phone).put("password", password);
        if (gender != null && !gender.trim().isEmpty()) {
            body.put("gender", gender.trim());
        }
        if (avatar != null && !avatar.trim().isEmpty()) {
            body.put("avatar", avatar.trim());
        }
        if (inviter != null && !inviter.trim().isEmpty()) {
            body.put("inviter", inviter.trim());
        }
        return Notice.parseVerification(client.request("POST", "/auth/register/start", false, body).data);
    }

    public LoginResult verifyRegistration(String verificationId, String code) {
        try {
            ApiClient client = (ApiClient) target;
            return LoginResult.parse(client.authenticate("/auth/register/verify",
                    new JSONObject().put("verification_id", verificationId).put("code", code)
                    .put("device", client.deviceInfo())).data);
        } catch (Throwable thrown) {
            // Lets the checked JSONException escape without a throws clause. Writing throw tells
            // the compiler the method ends here.
            throw sneakyThrow(thrown);
        }
    }

    public ApiPayload postTicketMessage(int ticketId, String message) throws JSONException {
        ApiClient client = (ApiClient) target;
        JSONObject body = new JSONObject().put("message", message.trim());
        return client.request("POST", "/me/tickets/" + Math.max(1, ticketId) + "/messages", true, body);
    }

    public void reportMessage(int messageId) throws JSONException {
        ApiClient client = (ApiClient) target;
        JSONObject body = new JSONObject().put("reason", "Reported from Android app");
        client.request("POST", "/me/messages/" + Math.max(1, messageId) + "/report", true, body);
    }

    public PaymentStatus getReceiptStatus(String operationId, String token) {
        JSONObject payload = ((ApiClient) target)
                .sendRequest("GET", "/me/wallet/card-to-card-receipts/operations/"
                + ApiClient.encodePathSegment(operationId), null, true, true, null, token, null).data;
        // A mismatched operation id means not confirmed. "not_found" with an explicit null receipt
        // gives status 5. "confirmed" builds from the receipt, and every other state is not
        // confirmed.
        return !operationId.equals(payload.opt("operation_id")) ? PaymentStatus.failure()
                : "not_found".equals(payload.opt("state")) && payload.has("receipt") && payload.isNull("receipt")
                ? new PaymentStatus(5)
                : "confirmed".equals(payload.opt("state"))
                ? PaymentStatus.parseStatus(payload.optJSONObject("receipt"), operationId, 0L, true)
                : PaymentStatus.failure();
    }

    public ApiPayload getConversationMessages(int conversationId, int beforeId) {
        ApiClient client = (ApiClient) target;
        StringBuilder builder = new StringBuilder("/me/conversations/");
        ApiClient.appendParam(1, conversationId, builder, "/messages?per_page=");
        String path = builder.append(Math.max(1, 15)).toString();
        return client.fetchJson(beforeId > 0 ? path + "&before_id=" + beforeId : path);
    }

    public ApiPayload revokeDevice(int deviceId) {
        ApiClient client = (ApiClient) target;
        client.getClass();
        return client.request("POST", "/me/devices/" + Math.max(1, deviceId) + "/revoke", true, new JSONObject());
    }

    public ApiPayload searchMembers(int page, String search) throws UnsupportedEncodingException {
        ApiClient client = (ApiClient) target;
        String searchValue = search == null ? "" : search.trim();
        StringBuilder builder = new StringBuilder("/members/search?q=");
        // URLEncoder applies form encoding, so spaces become '+' rather than %20.
        builder.append(URLEncoder.encode(searchValue, StandardCharsets.UTF_8.name()));
        builder.append("&page=");
        ApiClient.appendParam(1, page, builder, "&per_page=");
        return client.fetchJson(builder.append(Math.max(1, 50)).toString());
    }

    public ApiPayload search(int page, String search) {
        ApiClient client = (ApiClient) target;
        String path = "/search?q=" + ApiClient.encodeQuery(search) + "&type=all&sort=relevance&page=" + Math.max(1, page)
                + "&per_page=" + Math.max(1, 24);
        SessionStore session = (SessionStore) client.session;
        return client.request("GET", path, session != null && session.isLoggedIn(), null);
    }

    public void createList(String title, String privacy, String commentsStatus) throws IOException, JSONException {
        ((ApiClient) target)
                .request("POST", "/me/lists", true,
                new JSONObject().put("title", title.trim()).put("privacy", !"public".equals(privacy) ? "private" : "public")
                .put("comments_status", !"open".equals(commentsStatus) ? "close" : "open"));
    }

    public ApiPayload sendMessage(int conversationId, String content) throws IOException, JSONException {
        ApiClient client = (ApiClient) target;
        JSONObject body = new JSONObject().put("content", content);
        return client.request("POST", "/me/conversations/" + Math.max(1, conversationId) + "/messages", true, body);
    }

    public void createRequest(String type, String title, String imdbId) throws JSONException {
        ((ApiClient) target)
                .request("POST", "/me/requests", true,
                new JSONObject().put("type", type == null ? "" : type.trim()).put("title", title.trim())
                .put("imdb_id", imdbId.trim()));
    }

    public ApiPayload setFollowing(int memberId, boolean follow) throws IOException {
        ApiClient client = (ApiClient) target;
        client.getClass();
        String path = "/members/" + Math.max(1, memberId) + "/follow";
        return follow ? client.request("POST", path, true, new JSONObject())
                : client.request("DELETE", path, true, new JSONObject());
    }

    public ApiPayload createTicket(String department, String subject, String message) throws JSONException {
        return ((ApiClient) target)
                .request("POST", "/me/tickets", true,
                new JSONObject().put("department", department == null ? "" : department.trim())
                .put("subject", subject.trim()).put("message", message.trim()));
    }

    public ApiPayload setListItem(int listId, int postId, boolean add) {
        ApiClient client = (ApiClient) target;
        StringBuilder builder = new StringBuilder("/me/lists/");
        ApiClient.appendParam(1, listId, builder, "/items/");
        String path = builder.append(Math.max(1, postId)).toString();
        // Adding uses PUT on the item path, and removal uses DELETE on the same path.
        return add ? client.request("PUT", path, true, new JSONObject())
                : client.request("DELETE", path, true, new JSONObject());
    }

    public ConfigResponse getCurrentMember() {
        JSONObject member = ((ApiClient) target).fetchJson("/me").data.optJSONObject("member");
        return new ConfigResponse(ApiClient.parseMemberId(member), member);
    }

    public ApiPayload setListLiked(int listId, boolean liked) throws IOException {
        ApiClient client = (ApiClient) target;
        client.getClass();
        String path = "/lists/" + Math.max(1, listId) + "/like";
        return liked ? client.request("PUT", path, true, new JSONObject())
                : client.request("DELETE", path, true, new JSONObject());
    }

    // The names callers give these endpoints; each delegates to the method above. IOException: the requests
    // throw ApiResponseException (an IOException) unchecked, and these callers catch it.
    public void clearTokens() throws IOException { refreshSession(); }
    public ConfigResponse getMemberProfile() throws IOException { return getCurrentMember(); }
    public PlaybackState fetchPlaybackState() { ConfigResponse member = getCurrentMember(); return new PlaybackState(member.code, member.payload); }
    public AccountData fetchAccountData() { return getAvatarOptions(); }
    public LoginResult register(String verificationId, String code) throws IOException {
        return verifyRegistration(verificationId, code); }
    public Notice fetchNotice(String phone, String password, String gender, String avatar, String inviter)
            throws IOException, JSONException { return startRegistration(phone, password, gender, avatar, inviter); }
    public ApiPayload fetchPost(int postId, String tag, CancellationSignal signal) {
        return getPost(postId, tag, signal); }
    public ApiPayload loadPost(int postId, String tag, CancellationSignal signal) {
        return getPost(postId, tag, signal); }
    public ApiPayload getPostDetails(int postId, String tag, CancellationSignal signal) {
        return getPost(postId, tag, signal); }
    public ApiPayload getListsRequest(int listId, int perPage, boolean own, String tag, CancellationSignal signal) {
        return fetchList(listId, perPage, own, tag, signal); }
    public ApiPayload fetchPage(int listId, int perPage, boolean own, String tag, CancellationSignal signal) {
        return fetchList(listId, perPage, own, tag, signal); }
    public ApiPayload fetchTitle(int postId) { return getPostDownloads(postId); }
    public ApiPayload fetchPostEndpoint(int postId, String linkId, String purpose) throws IOException {
        return searchPostsByText(postId, linkId, purpose); }
    public ApiPayload searchPostsByText(int postId, String linkId, String purpose) {
        return ((ApiClient) target).refreshDownloadLink(postId, linkId, purpose, null); }
    public ApiPayload fetchConversations(int perPage) { return getConversations(perPage); }
    public ApiPayload fetchItems(int conversationId, int beforeId) {
        return getConversationMessages(conversationId, beforeId); }
    public void reportItem(int messageId) throws JSONException { reportMessage(messageId); }
    public ApiPayload createConversation(int memberId, String username, String content)
            throws IOException, JSONException {
        return startConversation(memberId, username, content); }
    public ApiPayload fetchLikedItems() { return getLikedLists(); }
    public ApiPayload fetchStatus() { return getTickets(); }
    public ApiPayload getTickets(int ticketId, int beforeId) throws IOException {
        return getTicketMessages(ticketId, beforeId); }
    public ApiPayload fetchPage(String department, String subject, String message) throws IOException, JSONException {
        return createTicket(department, subject, message); }
    public ApiPayload sendTicketMessage(int ticketId, String message) throws IOException, JSONException {
        return postTicketMessage(ticketId, message); }
    public ApiPayload fetchNotifications(int page, int perPage) throws IOException {
        return getNotifications(page, perPage); }
    public ApiPayload loadInvitedMembers(int page) { return getInvitedMembers(page); }
    public ApiPayload loadMembers(int page, String direction) { return getFollowList(page, direction); }
    public ApiPayload fetchListing(int page, String query) throws UnsupportedEncodingException {
        return searchMembers(page, query); }
    public void setUserBlocked(int memberId, boolean blocked) { setMemberBlocked(memberId, blocked); }
    public ApiPayload fetchUserProfile(int memberId, String username) throws IOException {
        return getMember(memberId, username); }
    public void setMessageMode(String mode) throws IOException, JSONException { setMessagingReceiveMode(mode); }
    public ApiPayload getLikedOrSaved(int page, String collection, String type) {
        return getLibrary(page, collection, type); }
    public ApiPayload fetchListPage(int page, String sort, String search) throws IOException {
        return getPublicLists(page, sort, search); }
    public ApiPayload getOwnListItems(int listId, int page) throws IOException { return getMyList(listId, page); }
    public ApiPayload getListItems(int listId, int page) throws IOException { return getList(listId, page); }
    public ApiPayload getList(int postId) { return getListMembership(postId); }
    public ApiPayload submitAction(int deviceId) throws IOException { return revokeDevice(deviceId); }
    public void submitForm(String type, String title, String imdbId) throws IOException, JSONException {
        createRequest(type, title, imdbId); }
    public ApiPayload filterTitles(int page, JSONObject filters) { return advancedSearch(page, filters); }
    public ApiPayload searchTitles(int page, String query) { return search(page, query); }
    public ApiPayload fetchByFilter(int page, String taxonomy) { return getTaxonomyTerms(page, taxonomy); }
    public ApiPayload fetchTicket(String type) { return getAdvancedSearchOptions(type); }
    public PaymentStatus getReceipt(String operationId, String token) { return getReceiptStatus(operationId, token); }
    public void postEvent(String linkId, JSONObject body) throws JSONException { trackDownloadLink(linkId, body); }
    public ApiPayload fetchListing(int page, String taxonomy, String term, String sort) {
        return getTaxonomyTermPosts(page, taxonomy, term, sort); }
    public ApiPayload requestLink(int postId, String linkId, String purpose) throws IOException { return searchPostsByText(postId, linkId, purpose); }
    public ApiPayload requestAction(int listId, int postId, boolean add) throws IOException { return setListItem(listId, postId, add); }
    public ApiPayload submitPrimaryComment(int listId, int parentId, String text, boolean spoiler) throws JSONException {
        return postListComment(listId, parentId, text, spoiler); }
    public ApiPayload submitSecondaryComment(int postId, int parentId, String text, boolean spoiler) throws JSONException {
        return postPostComment(postId, parentId, text, spoiler); }
    public AccountData fetchAppConfig() { return getAvatarOptions(); }
    public void saveNotificationSettings(JSONObject settings) throws IOException, JSONException { updateNotificationSettings(settings); }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so any throwable passes through unchanged. The return
        // type exists only so callers can write throw.
        throw (T) thrown;
    }
}
