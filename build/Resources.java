// Builds the app's resources with Debian's aapt 1 (run by Maven in generate-sources, from the project's root):
// unpacks the AARs, pins every resource the app ships to the id its committed R field holds, compiles them into
// target/resources.ap_ and writes the R classes of the libraries. aapt 1 wants attr as type 0x01 where the committed
// ids have anim, so it is run with the two traded and the output is traded back.
import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Runs aapt twice and patches the result. The first, unpinned pass is dumped only to learn every
 * resource's real name. committedIds matches those names against the committed R fields, and main
 * pins each one in a generated public.xml at its traded id. The second pass, with the pins, also
 * emits a full R; writeLibraryR cuts each library's R from it, and rewriteApk trades type ids 1
 * and 3 back in the binary table and XMLs. A final dump compares every pinned id and throws on the
 * first mismatch. unpack fills the static resDirs and main sets framework; both must be set before
 * any aapt call.
 */
public class Resources {
    /**
     * Every input, such as aars, and every output, such as resources.ap_, is resolved under this
     * relative directory, so the working directory decides where they land.
     */
    static final Path T = Paths.get("target");
    /**
     * Read in this order into a TreeMap, so if two files give a field with the same type/name, the
     * later file's value wins.
     */
    static final String[] COMMITTED = {"src/main/java/com/dalraro/frenzy/R.java",
            "src/main/java/androidx/recyclerview/R.java", "src/main/java/com/startapp/startappsdk/R.java"};
    /**
     * AARs declaring one of these packages get no generated R, since their R is among the
     * committed files.
     */
    static final Set<String> COMMITTED_PACKAGES = Set.of("com.dalraro.frenzy", "androidx.recyclerview", "com.startapp.startappsdk");
    /**
     * Matches only 0x7f01xxxx or 0x7f03xxxx with exactly four hex digits after the type; group 1
     * is the type digit and group 2 the entry index.
     */
    static final Pattern TRADED_HEX = Pattern.compile("0x7f0([13])(\\p{XDigit}{4})");
    /**
     * Passed as -I to every aapt package run; main takes it from args[0].
     */
    static String framework;
    /**
     * One res directory per unpacked AAR, in sorted AAR order; each becomes an -S after the app's
     * own res.
     */
    static final List<String> resDirs = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        // With no argument this throws ArrayIndexOutOfBoundsException before any work is done.
        framework = args[0];
        Map<String, List<String[]>> libSymbols = new TreeMap<>();
        unpack(libSymbols);

        Path pass1 = T.resolve("pass1.ap_");
        // No pins and no R output: this pass exists only so dump can list the names aapt really
        // gives each resource.
        aapt(pass1, null, null);
        Map<String, String> names = new HashMap<>();
        // Only the names side effect is used here; the returned ids come from an unpinned build
        // and are discarded.
        dump(pass1, names);

        Path pins = T.resolve("pins/values");
        Files.createDirectories(pins);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Every key here was checked against names, so the names.get below never returns null.
        Map<String, Integer> wanted = committedIds(names);
        for (Map.Entry<String, Integer> e : wanted.entrySet()) {
            String real = names.get(e.getKey());
            // Splits at the first slash: the real name "style/Theme.App" (key "style/Theme_App")
            // gives type "style" and name "Theme.App".
            String type = real.substring(0, real.indexOf('/')), name = real.substring(type.length() + 1);
            // An id resource gets an item declaration beside its public line; every other type
            // gets only the public line.
            if (type.equals("id")) xml.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
            // The pin holds the traded id because aapt runs with anim and attr swapped: a
            // committed 0x7f030002 is pinned as 0x7f010002, and the rewrite turns it back.
            xml.append("  <public type=\"").append(type).append("\" name=\"").append(name)
                    .append("\" id=\"0x").append(Integer.toHexString(trade(e.getValue()))).append("\"/>\n");
        }
        // Written under pins/values so that passing -S target/pins makes aapt read it as an
        // ordinary values file.
        Files.writeString(pins.resolve("public.xml"), xml.append("</resources>\n"));

        Path gen = T.resolve("rgen"), pass2 = T.resolve("pass2.ap_");
        // Pins go before the app's res, and the R sources go to target/rgen.
        aapt(pass2, T.resolve("pins"), gen);
        // The app package's generated R is the one source of declarations for every library R.
        writeLibraryR(gen.resolve("com/dalraro/frenzy/R.java"), libSymbols);
        Path out = T.resolve("resources.ap_");
        // resources.ap_ is pass2 with type ids 1 and 3 traded back, so its ids should match the
        // committed fields.
        rewriteApk(pass2, out);

        Map<String, Integer> table = dump(out, new HashMap<>());
        for (Map.Entry<String, Integer> e : wanted.entrySet()) {
            // A resource missing from the final table compares against null and is reported as "is
            // null".
            if (!e.getValue().equals(table.get(e.getKey()))) {
                throw new IllegalStateException(e.getKey() + " is " + table.get(e.getKey()) + ", its R field holds " + e.getValue());
            }
        }
    }

    static void unpack(Map<String, List<String[]>> libSymbols) throws IOException {
        Path classes = T.resolve("classes");
        Files.createDirectories(classes);
        List<Path> aars;
        // Sorted so resDirs and libSymbols follow file-name order on every run, which keeps the -S
        // order stable.
        try (Stream<Path> s = Files.list(T.resolve("aars"))) {
            aars = s.sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // The directory is the AAR's file name with ".aar" removed, under target/aar.
            Path dir = T.resolve("aar").resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(aar, dir);
            // All jars unzip into the one target/classes tree, so a later jar overwrites a
            // same-named class from an earlier one.
            for (Path jar : jars(dir)) unzip(jar, classes);
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
            // Takes the first package attribute in the manifest; an AAR without
            // AndroidManifest.xml makes readString throw.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            Path rTxt = dir.resolve("R.txt");
            // Skipped when no package is found, when the package's R is committed, or when the AAR
            // has no R.txt.
            if (m.find() && !COMMITTED_PACKAGES.contains(m.group(1)) && Files.exists(rTxt)) {
                List<String[]> symbols = libSymbols.computeIfAbsent(m.group(1), k -> new ArrayList<>());
                for (String line : Files.readAllLines(rTxt)) {
                    // A line such as "int string hello 0x7f0b0001" becomes {string, hello}; the
                    // value column is ignored because ids come from aapt's R.
                    String[] parts = line.split(" ");
                    // Lines with two or fewer space-separated parts are dropped.
                    if (parts.length > 2) symbols.add(new String[]{parts[1], parts[2]});
                }
            }
        }
        // androidx.test:monitor, which Robolectric brings as an AAR: its classes go onto the test class path
        Path monitor = T.resolve("test-aars/monitor.aar");
        // Optional: the step is skipped when no monitor.aar was fetched.
        if (Files.exists(monitor)) {
            Path dir = T.resolve("test-aars/monitor");
            unzip(monitor, dir);
            Files.copy(dir.resolve("classes.jar"), T.resolve("test-aars/monitor.jar"), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static List<Path> jars(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Normalized so that ".." segments are resolved before the startsWith check below.
                Path p = to.resolve(e.getName()).normalize();
                // Skips directory entries, every jar's MANIFEST.MF and any entry whose path would
                // land outside the target directory.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF") || !p.startsWith(to)) continue;
                Files.createDirectories(p.getParent());
                Files.copy(in, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void aapt(Path apk, Path pins, Path gen) throws Exception {
        // -f overwrites an existing .ap_, and --auto-add-overlay lets a later -S add resources the
        // earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", framework, "-F", apk.toString()));
        // --non-constant-id makes the R fields non-final, which is why writeLibraryR's pattern
        // accepts an optional final.
        if (gen != null) cmd.addAll(List.of("-m", "--non-constant-id", "-J", gen.toString()));
        // Pins come first so their public.xml is part of the package build.
        if (pins != null) cmd.addAll(List.of("-S", pins.toString()));
        cmd.addAll(List.of("-S", "src/main/res"));
        for (String res : resDirs) cmd.addAll(List.of("-S", res));
        // Created ahead of the run so aapt finds its -J directory.
        if (gen != null) Files.createDirectories(gen);
        run(cmd, null);
    }

    static void run(List<String> cmd, StringBuilder output) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before waitFor, so a process that fills its output pipe cannot block
        // on a full buffer.
        String text = new String(p.getInputStream().readAllBytes());
        // A non-zero exit throws with the whole command line and the merged stdout and stderr.
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + "\n" + text);
        if (output != null) output.append(text);
    }

    /** Reads the table with aapt's dump: fills field name (dots as underscores) to real name, answers ids by type/name. */
    static Map<String, Integer> dump(Path apk, Map<String, String> names) throws Exception {
        StringBuilder text = new StringBuilder();
        run(List.of("aapt", "dump", "resources", apk.toString()), text);
        Map<String, Integer> ids = new HashMap<>();
        // A line like "spec resource 0x7f0b0001 com.dalraro.frenzy:style/Theme.App:" gives the key
        // "style/Theme_App", the real name "style/Theme.App" and the id 0x7f0b0001.
        Matcher m = Pattern.compile("spec resource 0x(\\p{XDigit}+) [^:]+:(\\w+)/([^:]+):").matcher(text);
        while (m.find()) {
            String key = m.group(2) + "/" + m.group(3).replace('.', '_');
            names.put(key, m.group(2) + "/" + m.group(3));
            // Parsed as a long and then cast, so an eight-digit hex id with its top bit set does
            // not throw.
            ids.put(key, (int) Long.parseLong(m.group(1), 16));
        }
        return ids;
    }

    /** The committed R fields (styleables aside) of the resources that exist, by type/field name. */
    static Map<String, Integer> committedIds(Map<String, String> names) throws IOException {
        Map<String, Integer> wanted = new TreeMap<>();
        // Only non-final "public static int" fields with decimal values match; int[] fields never
        // do.
        Pattern cls = Pattern.compile("public static final class (\\w+)"), field = Pattern.compile("public static int (\\w+) = (-?\\d+);");
        for (String file : COMMITTED) {
            String type = null;
            for (String line : Files.readAllLines(Paths.get(file))) {
                Matcher c = cls.matcher(line), f = field.matcher(line);
                // Each field belongs to the most recent class header seen.
                if (c.find()) type = c.group(1);
                else if (f.find() && !type.equals("styleable") && names.containsKey(type + "/" + f.group(1))) {
                    wanted.put(type + "/" + f.group(1), Integer.parseInt(f.group(2)));
                }
            }
        }
        return wanted;
    }

    /**
     * Swaps type 0x01 and type 0x03 in the app's package and leaves all other ids alone, so
     * applying it twice restores the input: 0x7f010005 becomes 0x7f030005 and back again, while
     * 0x7f020001 and any 0x01 id outside 0x7f stay unchanged.
     */
    static int trade(int id) {
        int type = id >>> 16;
        if (type == 0x7f01) return (id & 0xffff) | 0x7f030000;
        if (type == 0x7f03) return (id & 0xffff) | 0x7f010000;
        return id;
    }

    /** Each library package's R, holding only the symbols of its R.txt, with the ids of aapt's full R traded back. */
    static void writeLibraryR(Path fullR, Map<String, List<String[]>> libSymbols) throws IOException {
        // Block comments are stripped so that declarations inside them do not match.
        String text = Files.readString(fullR).replaceAll("(?s)/\\*.*?\\*/", "");
        Map<String, String> decl = new HashMap<>();
        Matcher cls = Pattern.compile("public static final class (\\w+)").matcher(text);
        List<Integer> starts = new ArrayList<>();
        List<String> types = new ArrayList<>();
        // Records where each inner class starts, so each field can be assigned to the last class
        // that begins before it.
        while (cls.find()) {
            starts.add(cls.start());
            types.add(cls.group(1));
        }
        Matcher f = Pattern.compile("public static (?:final )?int(\\[\\])? (\\w+)\\s*=\\s*(\\{[^}]*\\}|[^;]+);").matcher(text);
        while (f.find()) {
            // Walks back from the last class header until it finds one that starts before the
            // field.
            int i = starts.size() - 1;
            while (starts.get(i) > f.start()) i--;
            Matcher hex = TRADED_HEX.matcher(f.group(3));
            // Hex ids in scalar and array values are traded back: 0x7f010002 becomes 0x7f030002.
            String value = hex.replaceAll(r -> "0x7f0" + (r.group(1).equals("1") ? "3" : "1") + r.group(2));
            // Keyed by type/field name, with array braces collapsed to one line by replacing
            // whitespace runs.
            decl.put(types.get(i) + "/" + f.group(2), "public static int" + (f.group(1) == null ? "" : "[]") + " " + f.group(2) + " = " + value.replaceAll("\\s+", " ") + ";");
        }
        Path root = T.resolve("generated-sources/r");
        for (Map.Entry<String, List<String[]>> lib : libSymbols.entrySet()) {
            Map<String, StringBuilder> byType = new TreeMap<>();
            for (String[] s : lib.getValue()) {
                String d = decl.get(s[0] + "/" + s[1]);
                // Symbols in R.txt that the full R lacks are dropped; a library where none match
                // still gets an R with no inner classes.
                if (d != null) byType.computeIfAbsent(s[0], k -> new StringBuilder()).append("    ").append(d).append('\n');
            }
            StringBuilder java = new StringBuilder("package " + lib.getKey() + ";\n\npublic final class R {\n");
            byType.forEach((type, fields) -> java.append("  public static final class ").append(type).append(" {\n").append(fields).append("  }\n"));
            // The file goes under generated-sources/r in the package's directory path, one R.java
            // per library package.
            Path file = root.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, java.append("}\n"));
        }
    }

    /** Copies the .ap_, trading type ids 0x01 and 0x03 back in resources.arsc and in every compiled XML. */
    static void rewriteApk(Path from, Path to) throws IOException {
        try (ZipFile zip = new ZipFile(from.toFile()); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(to))) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                // The buffer wraps data without copying, so the edits made by table and xml are
                // what gets written below.
                byte[] data = zip.getInputStream(e).readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) table(b);
                else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) xml(b);
                ZipEntry n = new ZipEntry(e.getName());
                n.setMethod(e.getMethod());
                // ZipOutputStream needs size, compressed size and CRC before a STORED entry is
                // written; for deflated entries it computes them itself.
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    n.setSize(data.length);
                    n.setCompressedSize(data.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(data);
                out.closeEntry();
            }
        }
    }

    static void table(ByteBuffer b) {
        // Starts after the file header (its size is the short at offset 2) and steps chunk by
        // chunk by the int length at offset 4.
        for (int p = b.getShort(2); p < b.limit(); p += b.getInt(p + 4)) {
            if (b.getShort(p) != 0x0200) continue;
            // The pool starts at the offset stored 268 bytes into the 0x0200 chunk; its string
            // offset array follows that pool's header.
            int pool = p + b.getInt(p + 268), offsets = pool + b.getShort(pool + 2);
            int first = b.getInt(offsets);
            // Swapping the first and third string offsets makes the names at type ids 1 and 3
            // follow the trade.
            b.putInt(offsets, b.getInt(offsets + 8));
            b.putInt(offsets + 8, first);
            // Walks the chunks nested inside this one, from the end of its header to the end of
            // its total size.
            for (int c = p + b.getShort(p + 2); c < p + b.getInt(p + 4); c += b.getInt(c + 4)) {
                short kind = b.getShort(c);
                if (kind != 0x0201 && kind != 0x0202) continue;
                int id = b.get(c + 8);
                // Both 0x0201 and 0x0202 chunks carry the type id byte at offset 8, so both have 1
                // and 3 swapped; only 0x0201 chunks have entries to walk.
                b.put(c + 8, (byte) (id == 1 ? 3 : id == 3 ? 1 : id));
                if (kind == 0x0202) continue;
                int count = b.getInt(c + 12), entries = c + b.getInt(c + 16), header = b.getShort(c + 2);
                for (int i = 0; i < count; i++) {
                    int offset = b.getInt(c + header + 4 * i);
                    // An offset of -1 means no entry at that index.
                    if (offset == -1) continue;
                    int e = entries + offset, size = b.getShort(e);
                    // With flag bit 1 clear, one value follows the entry header; with it set, the
                    // parent id at +8 and a list of 12-byte items follow.
                    if ((b.getShort(e + 2) & 1) == 0) {
                        value(b, e + size);
                        continue;
                    }
                    b.putInt(e + 8, trade(b.getInt(e + 8)));
                    // The item count is at e+12; each item is a 4-byte name id followed by a
                    // value, and both are traded.
                    for (int m = 0, map = e + size; m < b.getInt(e + 12); m++, map += 12) {
                        b.putInt(map, trade(b.getInt(map)));
                        value(b, map + 4);
                    }
                }
            }
        }
    }

    static void xml(ByteBuffer b) {
        for (int c = b.getShort(2); c < b.limit(); c += b.getInt(c + 4)) {
            int kind = b.getShort(c), header = b.getShort(c + 2);
            if (kind == 0x0180) {
                // Every 4-byte word after this chunk's header is an id and is traded.
                for (int i = c + header; i < c + b.getInt(c + 4); i += 4) b.putInt(i, trade(b.getInt(i)));
            } else if (kind == 0x0102) {
                // Reads the attribute start offset, attribute size and attribute count from the
                // element's extension; each attribute's value sits 12 bytes into the attribute.
                int ext = c + header, start = b.getShort(ext + 8), size = b.getShort(ext + 10), count = b.getShort(ext + 12);
                for (int i = 0; i < count; i++) value(b, ext + start + i * size + 12);
            } else if (kind == 0x0104) {
                // This chunk's value sits 4 bytes past its header.
                value(b, c + header + 4);
            }
        }
    }

    /** A Res_value: references, attributes and their dynamic forms hold resource ids. */
    static void value(ByteBuffer b, int v) {
        int type = b.get(v + 3);
        // The type byte is at +3; for the four listed types the data word at +4 is traded, and
        // every other type (strings, integers, colors) passes through untouched.
        if (type == 1 || type == 2 || type == 7 || type == 8) b.putInt(v + 4, trade(b.getInt(v + 4)));
    }
}
