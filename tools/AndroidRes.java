/*
 * Prepares the Android side of a Maven build with aapt v1. It fills the class output with the code
 * of the AARs listed in aars.txt and rewrites the AARs' resource XML so aapt v1 and the API 29
 * framework accept it. It then runs aapt once over all res dirs and derives extra R classes and a
 * Robolectric config from aapt's output. main drives every step in order and shares static state
 * with the fix methods. fw must be loaded by frameworkNames, and macros collected from every
 * library values file, before fixFile runs, because the fix methods read both.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Android build step for Maven (generate-sources). Single-file program, needs Debian's aapt and android-framework-res:
 *   java tools/AndroidRes.java BASEDIR BUILDDIR [EXTRA_R_PACKAGES]
 *  1. reads BUILDDIR/aars.txt (the AARs' paths, written by dependency:build-classpath -DincludeTypes=aar), unpacks
 *     each AAR and puts the content of its classes.jar and libs/*.jar into BUILDDIR/classes (keeping
 *     META-INF/*.kotlin_module for kotlinc), removing what it put there last time first;
 *  2. makes the AARs' res digestible for aapt v1 and framework-res.apk of API 29 (fixValues, fixElements, dedupeAttrs);
 *  3. runs aapt over src/main/res (first, so it wins) and the AARs' res: R.java of the app package, a copy of it
 *     for each extra package, an R for each AAR package from its R.txt, and BUILDDIR/android/resources.ap_;
 *  4. writes com/android/tools/test_config.properties into BUILDDIR/test-classes for Robolectric;
 *  5. stages src/main/java less the files and folders named in BASEDIR/excluded-sources.txt into BUILDDIR/src-main,
 *     the source folder of both compilers.
 */
public class AndroidRes {
    /**
     * Passed to aapt as -I and dumped by frameworkNames; main stops at once if this file is
     * absent.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Res dirs with a -vN qualifier above this level are deleted by dropNewerQualifiers.
     */
    static final int FRAMEWORK_API = 29;
    /**
     * Filled once by frameworkNames. Entries have no android: prefix, so lookups strip the 8
     * characters of "android:" and prefix the type, e.g. android:lStar is looked up as attr/lStar.
     */
    static Set<String> fw;                       // "attr/name", "color/name", ... of framework-res.apk
    /**
     * Maps each macro name to its text, from every <macro> found in library values files; a later
     * definition replaces an earlier one. resolveMacro reads it, so collectMacros must have run
     * over all libraries first.
     */
    static final Map<String, String> macros = new HashMap<>();
    /**
     * Counts files rewritten by fixFile and dedupeAttrs; a file rewritten by both is counted
     * twice.
     */
    static int fixedFiles;
    /**
     * Entries are "package type name"; the list is written to missing-symbols.txt even when empty.
     */
    static final List<String> MISSING = new ArrayList<>();   // library R.txt symbols that aapt did not produce

    /**
     * Takes BASEDIR, BUILDDIR and an optional list of extra R packages. The steps run in a fixed
     * order: framework names, source staging, app res, AAR unpacking, library res fixes, id
     * declarations, aapt, then the R copies, library Rs and Robolectric config built from aapt's
     * output.
     */
    public static void main(String[] args) throws Exception {
        long t0 = System.currentTimeMillis();
        // Both paths are made absolute because they end up in aapt's arguments and in
        // test_config.properties.
        Path base = Paths.get(args[0]).toAbsolutePath(), build = Paths.get(args[1]).toAbsolutePath();
        // Without a third argument no extra package is generated, since the split loop skips empty
        // names.
        String extra = args.length > 2 ? args[2].trim() : "";
        Path w = build.resolve("android"), aarList = build.resolve("aars.txt"), classes = build.resolve("classes");
        if (!Files.exists(Paths.get(FRAMEWORK))) fail(FRAMEWORK + " missing: apt-get install aapt android-framework-res");
        // BUILDDIR/android is rebuilt from scratch, so no res, aar or gen output from a previous
        // run survives.
        deleteTree(w);
        Files.createDirectories(w.resolve("gen"));
        Files.createDirectories(classes);
        // Must come before any fix step, because frameworkRefOk, fixValues and fixElements all
        // read fw.
        fw = frameworkNames();
        stageSources(base, build);

        // the app's res; aapt v1 knows no res/navigation: nav graphs become res/xml
        Path appRes = w.resolve("res");
        // copyTree creates an empty res dir when the app has none, so the later walks still find a
        // directory.
        copyTree(base.resolve("src/main/res"), appRes);
        List<String> navGraphs = new ArrayList<>();
        Path nav = appRes.resolve("navigation");
        if (Files.isDirectory(nav)) {
            Files.createDirectories(appRes.resolve("xml"));
            try (Stream<Path> s = Files.list(nav)) {
                for (Path f : s.collect(Collectors.toList())) {
                    // The graph name without .xml is what R.navigation aliases later, e.g.
                    // nav_main.xml gives navigation.nav_main = xml.nav_main.
                    navGraphs.add(f.getFileName().toString().replaceFirst("\\.xml$", ""));
                    Files.move(f, appRes.resolve("xml").resolve(f.getFileName()));
                }
            }
            // The folder is empty only after every graph has been moved, which Files.delete
            // requires.
            Files.delete(nav);
            // References in every app res file, the moved graphs included, are rewritten to point
            // at the xml type.
            for (Path f : xmlFiles(appRes)) {
                String s = Files.readString(f);
                if (s.contains("@navigation/")) Files.writeString(f, s.replace("@navigation/", "@xml/"));
            }
        }

        // the AARs
        List<Path> aarFiles = new ArrayList<>();        // in Maven's resolution order
        // The file holds one line joined by the platform path separator. Entries that are not .aar
        // files are ignored, and a missing file means no AARs.
        if (Files.exists(aarList)) for (String s : Files.readString(aarList).trim().split(File.pathSeparator)) {
            if (s.endsWith(".aar")) aarFiles.add(Paths.get(s));
        }
        // classes unpacked last time are removed first, so a changed dependency leaves nothing stale behind
        Path extractedList = build.resolve("aar-classes.lst");
        // The names are relative to classes, as unzip returned them; deleteIfExists tolerates
        // entries already gone.
        if (Files.exists(extractedList)) for (String s : Files.readAllLines(extractedList)) Files.deleteIfExists(classes.resolve(s));
        List<String> extracted = new ArrayList<>();
        List<String> libPackages = new ArrayList<>();
        List<Path> libSymbols = new ArrayList<>();
        List<Path> libRes = new ArrayList<>();
        for (Path aar : aarFiles) {
            // The three-digit index keeps each AAR's folder distinct and in resolution order, e.g.
            // a fourth AAR foo-1.0.aar unpacks to aar/003-foo-1.0.
            Path d = w.resolve("aar").resolve(String.format("%03d-", aarFiles.indexOf(aar))
                    + aar.getFileName().toString().replaceFirst("\\.aar$", ""));
            unzip(aar, d, n -> n.equals("AndroidManifest.xml") || n.equals("classes.jar") || n.equals("R.txt")
                    || n.startsWith("res/") || n.startsWith("libs/") || n.startsWith("assets/"));
            // classes.jar is listed even when the AAR has none; the exists check below skips it.
            List<Path> jars = new ArrayList<>(List.of(d.resolve("classes.jar")));
            if (Files.isDirectory(d.resolve("libs"))) try (Stream<Path> s = Files.list(d.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
            // keep META-INF/*.kotlin_module: kotlinc needs them to find top-level and extension functions
            for (Path j : jars) if (Files.exists(j)) extracted.addAll(unzip(j, classes, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class")));
            Path m = d.resolve("AndroidManifest.xml");
            if (Files.exists(m)) {
                String pkg = manifestPackage(m);
                // A package gets a library R only once, and only if its AAR has R.txt. libPackages
                // and libSymbols grow together, so they stay index-aligned for writeLibraryR.
                if (pkg != null && !libPackages.contains(pkg) && Files.exists(d.resolve("R.txt"))) { libPackages.add(pkg); libSymbols.add(d.resolve("R.txt")); }
            }
            Path r = d.resolve("res");
            // Empty res folders are left out, so aapt gets no -S for them.
            if (Files.isDirectory(r)) try (Stream<Path> s = Files.list(r)) { if (s.findAny().isPresent()) libRes.add(r); }
        }
        // Written after all AARs, so the next run removes exactly these entries.
        Files.write(extractedList, extracted);
        long t1 = System.currentTimeMillis();

        // make the libraries' res digestible for aapt v1 + framework-res 29
        for (Path r : libRes) dropNewerQualifiers(r);
        // Every library's macros are gathered before any file is fixed, because a file may use a
        // macro defined in another library or in a later file.
        for (Path r : libRes) for (Path f : xmlFiles(r)) if (isValues(f)) collectMacros(f);
        // Only library res is fixed; the app's res goes to aapt as written.
        for (Path r : libRes) for (Path f : xmlFiles(r)) fixFile(f);
        // aapt v1 rejects a second definition of an attr from another res dir ("already defined with
        // incompatible format", e.g. exoplayer-ui next to media3-ui): the first definition wins
        Set<String> attrs = new HashSet<>();
        // The app's attrs are registered first with fix=false: they are never changed, but they
        // take precedence over any library definition of the same name.
        for (Path f : xmlFiles(appRes)) if (isValues(f)) dedupeAttrs(f, attrs, false);
        // Libraries follow in resolution order, so the first AAR to define an attr keeps its
        // definition and later ones lose theirs.
        for (Path r : libRes) for (Path f : xmlFiles(r)) if (isValues(f)) dedupeAttrs(f, attrs, true);

        // aapt v1 rejects forward references to ids (@id/x before @+id/x): declare every id up front
        Set<String> ids = new TreeSet<>();
        // Both @id/x and @+id/x match, so an id that is only ever referenced still gets declared.
        Pattern idp = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
        List<Path> allRes = new ArrayList<>(List.of(appRes));
        allRes.addAll(libRes);
        // Scans the raw text of every XML file of the app and of the libraries.
        for (Path r : allRes) for (Path f : xmlFiles(r)) { Matcher im = idp.matcher(Files.readString(f)); while (im.find()) ids.add(im.group(1)); }
        StringBuilder idx = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // The TreeSet keeps the entries sorted and without duplicates, e.g. @id/title and
        // @+id/title yield one item.
        for (String id : ids) idx.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.createDirectories(appRes.resolve("values"));
        // Placed in the app's res, which is the first -S on the aapt command line.
        Files.writeString(appRes.resolve("values/zz_aapt1_ids.xml"), idx.append("</resources>\n"));
        long t2 = System.currentTimeMillis();

        // aapt: R.java of the app package, R.txt of all symbols, and the resource APK
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        // The app manifest must carry a package attribute, because the R path and the extra copies
        // are built from it.
        String appPkg = manifestPackage(manifest);
        // -m together with -J makes aapt write R.java into package folders under gen, which appR
        // below relies on.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-S", appRes.toString()));
        // Library dirs follow the app's res in resolution order.
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        // assets: the app's, then the AARs' (aapt takes one -A)
        Path assets = w.resolve("assets");
        // A missing app assets folder still yields an empty folder here.
        copyTree(base.resolve("src/main/assets"), assets);
        for (Path aar : aarFiles) {
            // Builds the same folder name as the unpack loop; the two must stay identical.
            Path a = w.resolve("aar").resolve(String.format("%03d-", aarFiles.indexOf(aar)) + aar.getFileName().toString().replaceFirst("\\.aar$", "")).resolve("assets");
            if (Files.isDirectory(a)) try (Stream<Path> s = Files.walk(a)) {
                for (Path x : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    Path t = assets.resolve(a.relativize(x).toString());
                    // A file that is already present is kept, so the app's assets win over the
                    // AARs', and the first AAR with a given path keeps it.
                    if (!Files.exists(t)) { Files.createDirectories(t.getParent()); Files.copy(x, t); }
                }
            }
        }
        boolean hasAssets;
        try (Stream<Path> s = Files.walk(assets)) { hasAssets = s.anyMatch(Files::isRegularFile); }
        // -A is passed only when some file exists; hasAssets also decides the Robolectric assets
        // line.
        if (hasAssets) { cmd.add("-A"); cmd.add(assets.toString()); }
        cmd.addAll(List.of("-I", FRAMEWORK, "-J", w.resolve("gen").toString(), "-F", w.resolve("resources.ap_").toString(),
                "--output-text-symbols", w.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO sends aapt's output to this process's console; a nonzero exit ends the run.
        if (p.waitFor() != 0) fail("aapt failed");
        long t3 = System.currentTimeMillis();

        // R.navigation.x for code written for aapt2 (same ids as R.xml.x)
        Path appR = w.resolve("gen").resolve(appPkg.replace('.', '/')).resolve("R.java");
        String appRText = Files.readString(appR);
        if (!navGraphs.isEmpty()) {
            StringBuilder c = new StringBuilder("    public static final class navigation {\n");
            for (String n : navGraphs) c.append("        public static final int ").append(n).append(" = xml.").append(n).append(";\n");
            // Inserted before the last closing brace, so navigation becomes one more nested class
            // of R; each field is a constant alias of its xml twin.
            appRText = appRText.substring(0, appRText.lastIndexOf('}')) + c.append("    }\n}\n");
            Files.writeString(appR, appRText);
        }
        // a full copy of the app's R for every extra package
        Set<String> done = new LinkedHashSet<>(List.of(appPkg));
        // Extra names may be separated by colons, commas or whitespace. Empty tokens and names
        // already in done are skipped, so the app package never gets a copy of itself.
        for (String x : extra.split("[:,\\s]+")) {
            if (x.isEmpty() || !done.add(x)) continue;
            Path out = w.resolve("gen").resolve(x.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            // Only the first package statement changes; Pattern.quote makes the dots of the app
            // package match literally.
            Files.writeString(out, appRText.replaceFirst("package " + Pattern.quote(appPkg) + ";", "package " + x + ";"));
        }
        // for every AAR an R with just the symbols of its R.txt, valued as in the app's R.txt
        Map<String, String> table = readSymbols(w.resolve("R.txt"));
        int missing = 0;
        for (int i = 0; i < libPackages.size(); i++) {
            // A library whose package is the app's or an extra one is skipped, because done.add
            // returns false and that package already has the full R.
            if (done.add(libPackages.get(i))) missing += writeLibraryR(libPackages.get(i), libSymbols.get(i), table, w.resolve("gen"));
        }

        // Always written, even when empty.
        Files.write(w.resolve("missing-symbols.txt"), MISSING);

        // Robolectric: use this manifest and resource APK
        Path cfg = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + w.resolve("resources.ap_") + "\n"
                + (hasAssets ? "android_merged_assets=" + assets + "\n" : "")
                + "android_custom_package=" + appPkg + "\n");
        // done.size() counts the app R, the extra copies and the library Rs.
        System.out.printf("AndroidRes: %d AARs, %d R classes (%d library symbols not in the table), %d res files fixed;"
                + " unpack %d ms, fix %d ms, aapt %d ms, total %d ms%n", aarFiles.size(), done.size(), missing, fixedFiles,
                t1 - t0, t2 - t1, t3 - t2, System.currentTimeMillis() - t0);
    }

    /** Copies src/main/java to BUILDDIR/src-main, leaving out what excluded-sources.txt names (a path a line,
     *  relative to src/main/java; a folder ends with '/'; '#' starts a comment). */
    static void stageSources(Path base, Path build) throws IOException {
        Path src = base.resolve("src/main/java"), out = build.resolve("src-main"), list = base.resolve("excluded-sources.txt");
        List<String> excluded = new ArrayList<>();
        if (Files.exists(list)) for (String l : Files.readAllLines(list)) {
            // A '#' and everything after it is cut before trimming, so "foo/Bar.java # old" still
            // counts and a comment-only line drops out.
            l = l.replaceFirst("#.*", "").trim();
            if (!l.isEmpty()) excluded.add(l);
        }
        // The stage is rebuilt on each run, so a removed or newly excluded source cannot linger.
        deleteTree(out);
        int n = 0;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Uses '/' separators so the path compares with the list entries on any platform.
                String rel = src.relativize(p).toString().replace(File.separatorChar, '/');
                // An entry ending in '/' excludes everything below that folder by prefix, e.g.
                // "a/b/" drops a/b/C.java; any other entry must equal the whole relative path.
                if (excluded.stream().anyMatch(x -> x.endsWith("/") ? rel.startsWith(x) : rel.equals(x))) continue;
                Path t = out.resolve(rel);
                Files.createDirectories(t.getParent());
                Files.copy(p, t);
                n++;
            }
        }
        System.out.printf("AndroidRes: %d sources staged, %d exclusions%n", n, excluded.size());
    }

    /**
     * Takes the first package="..." anywhere in the manifest text by regex, without parsing the
     * XML, and returns null if there is none.
     */
    static String manifestPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    // ---------- R classes ----------

    /** R.txt lines ("int attr foo 0x7f010000", "int[] styleable Foo { ... }") keyed by "type name" */
    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String l : Files.readAllLines(rtxt)) {
            // The split limit of 4 keeps a styleable's whole brace list in field 3; lines with
            // fewer fields are skipped.
            String[] f = l.split(" ", 4);
            // A later line with the same type and name replaces the earlier one.
            if (f.length == 4) m.put(f[1] + " " + f[2], l);
        }
        return m;
    }

    /**
     * Builds an R for one library package that holds only the symbols its own R.txt lists, each
     * taking the value aapt gave it in the app-wide table, and returns how many had no value
     * there. The TreeMap sorts the types by name, and within a type the lines keep R.txt order.
     */
    static int writeLibraryR(String pkg, Path libRtxt, Map<String, String> table, Path gen) throws IOException {
        Map<String, List<String>> byType = new TreeMap<>();
        int missing = 0;
        for (String l : Files.readAllLines(libRtxt)) {
            String[] f = l.split(" ", 4);
            if (f.length < 4) continue;
            String line = table.get(f[1] + " " + f[2]);
            // Styleable index fields for framework attrs are named Foo_android_bar; when aapt
            // produced no such field, the value of Foo_bar is used under the original name.
            if (line == null && f[1].equals("styleable") && f[2].contains("_android_")) {
                // a framework attr dropped for API 29 (e.g. android:lStar): alias its app-namespace twin
                String twin = table.get("styleable " + f[2].replace("_android_", "_"));
                if (twin != null) line = "int styleable " + f[2] + " " + twin.split(" ", 4)[3];
            }
            if (line == null) {
                missing++;
                MISSING.add(pkg + " " + f[1] + " " + f[2]);
                // An unresolved symbol still gets a field, 0 or an empty array, so the generated
                // class declares every symbol the library's R.txt lists.
                line = f[0].equals("int[]") ? "int[] " + f[1] + " " + f[2] + " { }" : "int " + f[1] + " " + f[2] + " 0";
            }
            byType.computeIfAbsent(f[1], k -> new ArrayList<>()).add(line);
        }
        StringBuilder s = new StringBuilder("/* generated by tools/AndroidRes.java from the library's R.txt */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, List<String>> t : byType.entrySet()) {
            s.append("    public static final class ").append(t.getKey()).append(" {\n");
            for (String l : t.getValue()) {
                String[] f = l.split(" ", 4);
                // f[3] is the value part of the line, e.g. "int[] styleable Foo { 0x7f010000 }"
                // becomes "int[] Foo = new int[] { 0x7f010000 };".
                s.append("        public static ").append(f[0]).append(' ').append(f[2]).append(" = ")
                        .append(f[0].equals("int[]") ? "new int[] " : "").append(f[3].trim()).append(";\n");
            }
            s.append("    }\n");
        }
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, s.append("}\n"));
        return missing;
    }

    // ---------- resource fixes ----------

    /** Drops res dirs for API levels above framework-res (they reference resources it lacks). */
    static void dropNewerQualifiers(Path res) throws IOException {
        // Only the direct children of res are checked, e.g. values-v31 is deleted and values-v29
        // stays.
        try (Stream<Path> s = Files.list(res)) {
            for (Path d : s.collect(Collectors.toList())) {
                Matcher m = Pattern.compile("-v(\\d+)$").matcher(d.getFileName().toString());
                if (m.find() && Integer.parseInt(m.group(1)) > FRAMEWORK_API) deleteTree(d);
            }
        }
    }

    /**
     * True for any file whose parent folder name starts with values, e.g.
     * values-night/strings.xml.
     */
    static boolean isValues(Path f) { return f.getParent().getFileName().toString().startsWith("values"); }

    static void collectMacros(Path f) throws Exception {
        String s = Files.readString(f);
        if (!s.contains("<macro")) return;
        // Only macros written exactly as name="..." with plain text and no nested markup are
        // matched.
        Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(s);
        while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }

    static String resolveMacro(String v) {
        // Follows a chain of macros for up to ten steps, e.g. @macro/a to @macro/b to @string/x in
        // two steps. An unknown name is returned as written.
        for (int i = 0; i < 10 && v.startsWith("@macro/"); i++) v = macros.getOrDefault(v.substring(7), v);
        return v;
    }

    static final Pattern ANDROID_REF = Pattern.compile("^[@?]\\*?android:(?:([a-z]+)/)?([A-Za-z0-9_.]+)$");

    /** false if value refers to a framework resource that framework-res.apk (API 29) lacks */
    static boolean frameworkRefOk(String v) {
        Matcher m = ANDROID_REF.matcher(v.trim());
        // Anything that is not a framework reference passes.
        if (!m.matches()) return true;
        // An untyped reference names an attr, e.g. ?android:colorAccent is looked up as
        // attr/colorAccent.
        String type = m.group(1) == null ? "attr" : m.group(1);
        // Framework ids are accepted without a lookup.
        if (type.equals("id")) return true;
        return fw.contains(type + "/" + m.group(2));
    }

    static void fixFile(Path f) throws Exception {
        String s = Files.readString(f);
        Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            doc = dbf.newDocumentBuilder().parse(f.toFile());
        } catch (Exception e) { return; }
        // fixValues runs first, so elements it removes are never visited by fixElements.
        boolean changed = isValues(f) ? fixValues(doc) : false;
        changed |= fixElements(doc.getDocumentElement());
        if (changed) {
            fixedFiles++;
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // The output is written as UTF-8, matching the declared encoding.
            t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            try (Writer out = Files.newBufferedWriter(f, StandardCharsets.UTF_8)) { t.transform(new DOMSource(doc), new StreamResult(out)); }
        }
    }

    /**
     * Records each attr defined in one values file in defined. With fix set, a definition whose
     * name is already there is undone: a top-level <attr> is removed whole, while a styleable
     * child only loses its format and children, leaving a plain reference.
     */
    static void dedupeAttrs(Path f, Set<String> defined, boolean fix) throws Exception {
        // A text check skips files without any attr before parsing.
        if (!Files.readString(f).contains("<attr")) return;
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f.toFile());
        boolean changed = false;
        Element root = doc.getDocumentElement();
        for (Element e : children(root)) {
            if (e.getTagName().equals("attr")) {
                // A top-level attr is registered whether or not it carries a format.
                if (!defined.add(e.getAttribute("name")) && fix) { root.removeChild(e); changed = true; }
            } else if (e.getTagName().equals("declare-styleable")) {
                for (Element a : children(e)) {
                    if (!a.getTagName().equals("attr") || a.getAttribute("name").startsWith("android:")) continue;
                    // Only an attr with a format or child values defines it; a bare <attr
                    // name="x"/> inside a styleable is a reference and is never recorded.
                    boolean definition = a.hasAttribute("format") || !children(a).isEmpty();
                    if (!definition) continue;
                    if (!defined.add(a.getAttribute("name")) && fix) {
                        a.removeAttribute("format");
                        for (Element c : children(a)) a.removeChild(c);
                        changed = true;
                    }
                }
            }
        }
        if (changed) {
            fixedFiles++;
            Transformer t = TransformerFactory.newInstance().newTransformer();
            try (Writer out = Files.newBufferedWriter(f, StandardCharsets.UTF_8)) { t.transform(new DOMSource(doc), new StreamResult(out)); }
        }
    }

    /** res/values*: aapt2-only tags, duplicate styleable attrs, attrs/items of newer framework APIs. */
    static boolean fixValues(Document doc) {
        boolean changed = false;
        Element root = doc.getDocumentElement();
        // children returns a snapshot list, so removing or replacing elements during the loop
        // skips no sibling.
        for (Element e : children(root)) {
            String tag = e.getTagName();
            if (tag.equals("macro") || tag.equals("overlayable") || tag.equals("staging-public-group")
                    || tag.equals("staging-public-group-final")) { root.removeChild(e); changed = true; continue; }
            if (tag.equals("id")) {                                 // <id name="x"/> -> <item type="id" name="x"/>
                Element item = doc.createElement("item");
                item.setAttribute("type", "id");
                item.setAttribute("name", e.getAttribute("name"));
                // The replacement keeps only the name; any other attribute of the <id> is dropped.
                root.replaceChild(item, e); changed = true; continue;
            }
            // E.g. <dimen name="w">50%</dimen> becomes <item type="dimen" format="fraction"
            // name="w">50%</item>.
            if (tag.equals("dimen") && e.getTextContent().trim().endsWith("%")) {   // aapt v1: no fractions in <dimen>
                Element item = doc.createElement("item");
                item.setAttribute("type", "dimen");
                item.setAttribute("format", "fraction");
                item.setAttribute("name", e.getAttribute("name"));
                item.setTextContent(e.getTextContent().trim());
                root.replaceChild(item, e); changed = true; continue;
            }
            if (tag.equals("declare-styleable")) {
                Set<String> seen = new HashSet<>();
                for (Element a : children(e)) {
                    String n = a.getAttribute("name");
                    // An android: attr that API 29's framework lacks counts as newer.
                    boolean newer = n.startsWith("android:") && !fw.contains("attr/" + n.substring(8));
                    // A repeated name within the same styleable is removed, and the first one is
                    // kept.
                    if (!seen.add(n) || newer) { e.removeChild(a); changed = true; continue; }
                    if (n.startsWith("android:") && a.hasAttribute("format")) {   // framework attrs can't be redefined
                        a.removeAttribute("format"); changed = true;
                        for (Element c : children(a)) a.removeChild(c);
                    }
                }
            }
            // Style items that name an android: attr the framework lacks are removed; items whose
            // value is a newer framework ref are handled by the leaf pass below.
            if (tag.equals("style")) for (Element it : children(e)) {
                String n = it.getAttribute("name");
                if (n.startsWith("android:") && !fw.contains("attr/" + n.substring(8))) { e.removeChild(it); changed = true; continue; }
            }
            // values whose text is a macro or a framework resource of a newer API
            for (Element v : withSelf(e)) {
                // Only leaf elements are checked, because a parent's text content would join the
                // text of its children.
                if (v.getElementsByTagName("*").getLength() > 0) continue;
                String text = v.getTextContent();
                if (text == null) continue;
                String t = text.trim();
                // The resolved text is checked as well, so a macro that expands to a newer
                // framework ref is removed too.
                if (t.startsWith("@macro/")) { v.setTextContent(resolveMacro(t)); changed = true; t = v.getTextContent(); }
                // The whole leaf goes; when the leaf is the top-level element itself, it is
                // removed from root.
                if (!frameworkRefOk(t)) { v.getParentNode().removeChild(v); changed = true; }
            }
        }
        return changed;
    }

    /** Any res XML: android: attributes newer than API 29, @macro/ references, newer framework refs. */
    static boolean fixElements(Element e) {
        boolean changed = false;
        NamedNodeMap attrs = e.getAttributes();
        // Attributes are scanned from last to first, so removing one does not shift the indexes
        // still to be visited.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            String n = a.getName(), v = a.getValue();
            if (n.startsWith("android:") && !fw.contains("attr/" + n.substring(8))) { e.removeAttribute(n); changed = true; continue; }
            if (v.startsWith("@macro/")) { a.setValue(resolveMacro(v)); changed = true; v = a.getValue(); }
            // E.g. android:textColor="?android:attr/x" loses the whole attribute when fw has no
            // attr/x.
            if (!frameworkRefOk(v)) { e.removeAttribute(n); changed = true; }
        }
        // The recursion returns true if any descendant changed.
        for (Element c : children(e)) changed |= fixElements(c);
        return changed;
    }

    // ---------- helpers ----------

    static List<Element> children(Element e) {
        List<Element> l = new ArrayList<>();
        // Only direct element children are copied into a new list, so callers may remove them from
        // the DOM while iterating.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) l.add((Element) n);
        return l;
    }

    static List<Element> withSelf(Element e) {
        // The element first, then all its descendant elements in document order, fixed at call
        // time.
        List<Element> l = new ArrayList<>(List.of(e));
        NodeList nl = e.getElementsByTagName("*");
        for (int i = 0; i < nl.getLength(); i++) l.add((Element) nl.item(i));
        return l;
    }

    static Set<String> frameworkNames() throws Exception {
        // stderr is merged into the stream read below, and each spec line yields "type/name".
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> names = new HashSet<>();
        Pattern sp = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+)");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String l; (l = r.readLine()) != null; ) { Matcher m = sp.matcher(l); if (m.find()) names.add(m.group(1)); }
        }
        // A nonzero exit or an empty name set ends the run, since every fix depends on fw.
        if (p.waitFor() != 0 || names.isEmpty()) fail("aapt dump resources " + FRAMEWORK + " failed");
        return names;
    }

    /**
     * Decides by entry name which zip entries unzip writes.
     */
    interface NameFilter { boolean accept(String name); }

    /**
     * Extracts the accepted file entries of a zip below dest, overwriting existing files, and
     * returns their entry names in zip order.
     */
    static List<String> unzip(Path zip, Path dest, NameFilter filter) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.accept(e.getName())) continue;
                Path out = dest.resolve(e.getName()).normalize();
                // An entry whose normalized path leaves dest, e.g. ../x, is skipped.
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                // Copying from the zip stream reads only the current entry's data.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                names.add(e.getName());
            }
        }
        return names;
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        // The result is sorted, so each pass visits files in the same order, which decides which
        // attr definition dedupeAttrs meets first within a res dir.
        try (Stream<Path> s = Files.walk(dir)) { return s.filter(p -> p.toString().endsWith(".xml")).sorted().collect(Collectors.toList()); }
    }


    static void copyTree(Path from, Path to) throws IOException {
        // A missing source still creates the target, so callers can walk it afterwards.
        if (!Files.isDirectory(from)) { Files.createDirectories(to); return; }
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t); else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        // Reverse order puts children before their parents, so each directory is empty when it is
        // deleted.
        try (Stream<Path> s = Files.walk(p)) { for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x); }
    }

    /**
     * Exits the JVM with status 1, so the code after a call to fail never runs.
     */
    static void fail(String msg) { System.err.println("AndroidRes: " + msg); System.exit(1); }
}
