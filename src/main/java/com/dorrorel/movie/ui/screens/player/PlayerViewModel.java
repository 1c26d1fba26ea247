/*
 * Downloads subtitle files and parses them for the player, exposing each result through a public
 * field derived from a private holder. downloadSubtitle and downloadEnglishSubtitle each build a
 * request from link, directory and file name, and report into their own holder. On failure they
 * publish an Exception Result carrying the error's field; on completion they publish a Success
 * Result holding fileUri as a Uri. parseSrt reads a subtitle file and publishes the list, or an
 * empty list.
 */
package com.dorrorel.movie.ui.screens.player;

import android.net.Uri;

import androidx.compose.ui.platform.d0_2;
import androidx.lifecycle.ViewModel;

import com.dorrorel.movie.utils.Result;
import com.dorrorel.movie.utils.ResultState;
import com.dorrorel.movie.utils.srt_parser.SRTParser;
import com.dorrorel.movie.utils.srt_parser.Subtitle;

import java.util.ArrayList;

import lf.j_2;

import lg.c0_2;
import lg.n0_2;

import ob.e_2;

public final class PlayerViewModel extends ViewModel implements th.a_2 {
    public static final int $stable = 8;
    /**
     * Starts as Result.empty() and changes only when an English-subtitle download reports an error
     * or completes.
     */
    private final c0_2<Result<Uri>> _englishSubtitleUri;
    private final c0_2<ArrayList<Subtitle>> _subtitles;
    private final c0_2<Result<Uri>> _subtitleUri;
    private final n0_2<Result<Uri>> englishSubtitleUri;
    private final n0_2<ArrayList<Subtitle>> subtitles;
    private final n0_2<Result<Uri>> subtitleUri;

    public PlayerViewModel() {
        Result.Companion companion = Result.Companion;
        this._subtitleUri = e_2.n(companion.empty());
        this.subtitleUri = d0_2.s(this._subtitleUri);
        this._englishSubtitleUri = e_2.n(companion.empty());
        this.englishSubtitleUri = d0_2.s(this._englishSubtitleUri);
        // Starts as null, so readers of subtitles see no list at all until parseSrt has run.
        this._subtitles = e_2.n(null);
        this.subtitles = d0_2.s(this._subtitles);
    }

    public final void downloadEnglishSubtitle(String link, String fileName, String fileUri, String dir) {
        e_2.t(link, "link");
        e_2.t(fileName, "fileName");
        e_2.t(fileUri, "fileUri");
        e_2.t(dir, "dir");
        // fileUri is not passed to the request; it is used only to build the success result.
        n6.e_2 requestBuilder = new n6.e_2(link, dir, fileName);
        n6.a_2 request = new n6.a_2(requestBuilder);
        // Stores a no-op action in field m of the request.
        request.m = PlayerViewModel::emptyEnglishSubtitleAction;
        request.d(new g6.b_2() {
            @Override
            public void onError(g6.a_2 error) {
                c0_2 flow = PlayerViewModel.this._englishSubtitleUri;
                // On error the Result has state Exception and no data, and its third value comes
                // from the error's a field, or is null when no error object is given.
                Result result = new Result<>(ResultState.Exception, null, error != null ? error.a : null, null, false, 24, null);
                flow.setValue(result);
            }

            @Override
            public void onDownloadComplete() {
                c0_2 flow = PlayerViewModel.this._englishSubtitleUri;
                ResultState state = ResultState.Success;
                Uri uri = Uri.parse(fileUri);
                e_2.s(uri, "parse(this)");
                // On success fileUri is parsed into a Uri and published; the file written to dir
                // is not checked here.
                flow.setValue(new Result<>(state, uri, null, null, false, 28, null));
            }
        });
    }

    public final void downloadSubtitle(String link, String fileName, String fileUri, String dir) {
        e_2.t(link, "link");
        e_2.t(fileName, "fileName");
        e_2.t(fileUri, "fileUri");
        e_2.t(dir, "dir");
        n6.e_2 requestBuilder = new n6.e_2(link, dir, fileName);
        n6.a_2 request = new n6.a_2(requestBuilder);
        // Same steps as downloadEnglishSubtitle, but results go to _subtitleUri, so the two
        // downloads publish to separate holders.
        request.m = PlayerViewModel::emptySubtitleAction;
        request.d(new g6.b_2() {
            @Override
            public void onError(g6.a_2 error) {
                c0_2 flow = PlayerViewModel.this._subtitleUri;
                Result result = new Result<>(ResultState.Exception, null, error != null ? error.a : null, null, false, 24, null);
                flow.setValue(result);
            }

            @Override
            public void onDownloadComplete() {
                c0_2 flow = PlayerViewModel.this._subtitleUri;
                ResultState state = ResultState.Success;
                Uri uri = Uri.parse(fileUri);
                e_2.s(uri, "parse(this)");
                flow.setValue(new Result<>(state, uri, null, null, false, 28, null));
            }
        });
    }

    /**
     * The static forwarders give the empty lambdas names that can be used as method references.
     */
    public static void emptyEnglishSubtitleAction() {
        downloadEnglishSubtitle$lambda$4();
    }

    public static void emptySubtitleAction() {
        downloadSubtitle$lambda$3();
    }

    private static final void downloadEnglishSubtitle$lambda$4() {
    }

    private static final void downloadSubtitle$lambda$3() {
    }

    public final n0_2<Result<Uri>> getEnglishSubtitleUri() {
        return this.englishSubtitleUri;
    }

    @Override
    public sh.b_2 getKoin() {
        return th.a_2.a_3.a();
    }

    public final n0_2<Result<Uri>> getSubtitleUri() {
        return this.subtitleUri;
    }

    public final n0_2<ArrayList<Subtitle>> getSubtitles() {
        return this.subtitles;
    }

    // Publishes the parsed subtitles, or an empty list when parsing fails.
    public final void parseSrt(String path) {
        Object subtitlesFromFile;
        e_2.t(path, "path");
        try {
            subtitlesFromFile = SRTParser.getSubtitlesFromFile(path, true);
        }
        catch (Throwable e) {
            // Any Throwable is caught here, so a missing or malformed file does not propagate out
            // of parseSrt.
            subtitlesFromFile = a0.a_2.z(e);
        }
        if(!(subtitlesFromFile instanceof j_2.a_2)) {
            this._subtitles.setValue(((ArrayList)subtitlesFromFile));
        }
        // This check runs after the first one, so if both match, the empty list set here is the
        // value that remains.
        if(j_2.a(subtitlesFromFile) != null) {
            this._subtitles.setValue(new ArrayList());
        }
    }
}
