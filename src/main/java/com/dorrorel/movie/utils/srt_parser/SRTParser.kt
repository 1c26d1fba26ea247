package com.dorrorel.movie.utils.srt_parser

import java.io.File

object SRTParser {

    private val timeLine = Regex("""(\d+):(\d{1,2}):(\d{1,2})[,.](\d{1,3})\s*-->\s*(\d+):(\d{1,2}):(\d{1,2})[,.](\d{1,3})""")

    /**
     * Reads the SRT file at path (UTF-8) into its cues, in file order. Cues without a valid time
     * line are skipped; text lines are joined with "\n" when keepNewLines is true, else with a
     * space.
     */
    @JvmStatic
    fun getSubtitlesFromFile(path: String, keepNewLines: Boolean): ArrayList<Subtitle> {
        val subtitles = ArrayList<Subtitle>()
        val lines = File(path).readText(Charsets.UTF_8).removePrefix("\uFEFF").lines().map { it.trimEnd('\r') }
        var i = 0
        while (i < lines.size) {
            val match = timeLine.find(lines[i])
            if (match == null) {
                i++
                continue
            }
            val text = ArrayList<String>()
            i++
            while (i < lines.size && lines[i].isNotBlank()) {
                text.add(lines[i].trim())
                i++
            }
            val g = match.groupValues
            subtitles.add(
                Subtitle(
                    timeIn = toMillis(g[1], g[2], g[3], g[4]),
                    timeOut = toMillis(g[5], g[6], g[7], g[8]),
                    text = text.joinToString(if (keepNewLines) "\n" else " ")
                )
            )
        }
        return subtitles
    }

    private fun toMillis(h: String, m: String, s: String, ms: String): Long =
        ((h.toLong() * 60 + m.toLong()) * 60 + s.toLong()) * 1000 + ms.padEnd(3, '0').toLong()
}
