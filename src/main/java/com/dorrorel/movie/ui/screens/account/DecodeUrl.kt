/*
 * Turns a string of two-digit codes back into text through the fixed table below, one letter,
 * digit, dot or slash per known code. The JvmName places these top-level members in the
 * AccountFragmentKt class for Java callers.
 */
@file:JvmName("AccountFragmentKt")

package com.dorrorel.movie.ui.screens.account

/**
 * A getter, so each read builds a fresh map; decodeUrl reads it once and keeps that copy in a
 * local.
 */
val decodePattern: Map<String, String>
    get() = mapOf(
        "10" to "a",
        "11" to "b",
        "12" to "c",
        "13" to "d",
        "14" to "e",
        "15" to "f",
        "16" to "g",
        "17" to "h",
        "18" to "i",
        "19" to "j",
        "20" to "k",
        "21" to "l",
        "22" to "m",
        "23" to "n",
        "24" to "o",
        "25" to "p",
        "26" to "q",
        "27" to "r",
        "28" to "s",
        "29" to "t",
        "30" to "u",
        "31" to "v",
        "32" to "w",
        "33" to "x",
        "34" to "y",
        "35" to "z",
        "01" to "0",
        "02" to "1",
        "03" to "2",
        "04" to "3",
        "05" to "4",
        "06" to "5",
        "07" to "6",
        "08" to "7",
        "09" to "8",
        "37" to "9",
        "36" to ".",
        "38" to "/"
    )

// Splits the input into two-character codes and keeps only the codes known to the decode pattern, mapped to their characters.
fun String.decodeUrl(): String {
    val codes = ArrayList<String>()
    // Holds at most one pending character. On odd-length input the last character stays here and
    // is dropped, so "10115" gives the codes "10" and "11" and returns "ab".
    val currentCode = ArrayList<String>()
    for (char in this) {
        currentCode.add(char.toString())
        if (currentCode.size == 2) {
            codes.add(currentCode.joinToString(""))
            currentCode.clear()
        }
    }
    val decodePattern = decodePattern
    val keySet = decodePattern.keys
    // Codes missing from the table map to null and vanish from the result, so "1099" yields just
    // "a".
    return codes.mapIndexedNotNull { _, code ->
        if (keySet.contains(code)) {
            val matchedKey = keySet.first { it == code }
            code.replace(code, decodePattern.getValue(matchedKey))
        } else null
    }.joinToString("")
}
