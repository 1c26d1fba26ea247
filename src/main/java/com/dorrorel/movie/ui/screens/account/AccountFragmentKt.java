/*
 * Turns a digit-encoded string into plain text. decodeUrl cuts the input into two-character codes,
 * looks each one up in the fixed table built by getDecodePattern, and collects the matched
 * characters in input order. The table is rebuilt on every call. Codes missing from the table are
 * dropped rather than causing a failure.
 */
package com.dorrorel.movie.ui.screens.account;

import gg.k_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import lf.i_2;

import mf.c0_2;
import mf.r_2;

import ob.e_2;

public final class AccountFragmentKt {

    /**
     * Returns a new map on every call, with 38 entries: "10" to "35" give the letters a to z, "01"
     * to "09" give the digits 0 to 8, "37" gives 9, "36" gives a dot and "38" gives a slash.
     */
    public static final Map<String, String> getDecodePattern() {
        return c0_2.H0(new i_2<>("10", "a"), new i_2<>("11", "b"), new i_2<>("12", "c"), new i_2<>("13", "d"), new i_2<>("14", "e"), new i_2<>("15", "f"), new i_2<>("16", "g"), new i_2<>("17", "h"), new i_2<>("18", "i"), new i_2<>("19", "j"), new i_2<>("20", "k"), new i_2<>("21", "l"), new i_2<>("22", "m"), new i_2<>("23", "n"), new i_2<>("24", "o"), new i_2<>("25", "p"), new i_2<>("26", "q"), new i_2<>("27", "r"), new i_2<>("28", "s"), new i_2<>("29", "t"), new i_2<>("30", "u"), new i_2<>("31", "v"), new i_2<>("32", "w"), new i_2<>("33", "x"), new i_2<>("34", "y"), new i_2<>("35", "z"), new i_2<>("01", "0"), new i_2<>("02", "1"), new i_2<>("03", "2"), new i_2<>("04", "3"), new i_2<>("05", "4"), new i_2<>("06", "5"), new i_2<>("07", "6"), new i_2<>("08", "7"), new i_2<>("09", "8"), new i_2<>("37", "9"), new i_2<>("36", "."), new i_2<>("38", "/"));
    }

    // Splits the input into two-character codes and keeps only the codes known to the decode pattern, mapped to their characters.
    public static final String decodeUrl(String encodedUrl) {
        e_2.t(encodedUrl, "<this>");
        ArrayList codes = new ArrayList();
        ArrayList currentCode = new ArrayList();
        int length = encodedUrl.length();
        // Characters are taken in pairs, so a trailing odd character never completes a code and is
        // discarded; for example "101" yields only the code "10".
        for (int index = 0; index < length; index++) {
            currentCode.add(String.valueOf(encodedUrl.charAt(index)));
            if (currentCode.size() == 2) {
                codes.add(r_2.W0(currentCode, "", null, null, null, 62));
                currentCode.clear();
            }
        }
        Map<String, String> decodePattern = getDecodePattern();
        Set<String> keySet = decodePattern.keySet();
        ArrayList decoded = new ArrayList();
        int position = 0;
        // An input shorter than two characters leaves codes empty, so this loop adds nothing to
        // decoded.
        for (Object item : codes) {
            int nextPosition = position + 1;
            if (position < 0) {
                a0.a_2.m0();
                throw null;
            }
            String code = (String) item;
            String matchedKey = null;
            // Codes that are not keys of the table add nothing; tracing "109911" gives "10" to a,
            // "99" skipped, "11" to b, so decoded holds a and b.
            if (keySet.contains(code)) {
                Iterator<String> iterator = keySet.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    String key = iterator.next();
                    if (e_2.o(key, code)) {
                        matchedKey = key;
                        break;
                    }
                }
                e_2.q(matchedKey);
                decoded.add(k_2.y0(code, code, (String) c0_2.G0(decodePattern, matchedKey)));
            }
            position = nextPosition;
        }
        return r_2.W0(decoded, "", null, null, null, 62);
    }
}
