/*
 * Seven reasons a resumed or segmented download can't continue, from probe and segment outcomes to
 * an unverified partial file.
 */
package app.download;

public enum ResumeFailure {
    PROBE_RANGE_IGNORED,
    PROBE_RANGE_UNSATISFIABLE,
    NO_STRONG_ETAG,
    REPRESENTATION_CHANGED,
    ONE_CHUNK_REMAINING,
    SEGMENT_RANGE_IGNORED,
    UNVERIFIED_PARTIAL
}
