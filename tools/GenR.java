/*
 * Turns aapt's merged R.txt into one map, keyed by resource type and then by symbol name, in which
 * each entry keeps its Java kind and its value text. main writes the app package's R from that map
 * first. It then reads each library's R.txt only for its type/name keys, and writes one R per
 * library holding just those symbols, with the merged values.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Writes R.java files from aapt's merged R.txt: the app's R with every symbol (plus class navigation,
 * an alias of xml, since aapt1 keeps navigation graphs in res/xml), and for each library package an R
 * with the symbols of its own R.txt, carrying the merged ids.
 * Usage: java GenR.java MERGED_R_TXT OUT_DIR APP_PACKAGE [LIB_PACKAGE=LIB_R_TXT ...]
 */
public class GenR {

    public static void main(String[] args) throws IOException {
        // type -> name -> line ("int x 0x7f..." or "int[] x { ... }")
        Map<String, Map<String, String[]>> merged = read(Paths.get(args[0]));
        Path out = Paths.get(args[1]);
        write(out, args[2], merged, null);
        // A TreeMap writes library packages in sorted order, and computeIfAbsent merges the key
        // sets when the same package is given twice.
        Map<String, Set<String>> libs = new TreeMap<>();
        for (int i = 3; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            Set<String> keys = libs.computeIfAbsent(kv[0], k -> new LinkedHashSet<>());
            for (String line : Files.readAllLines(Paths.get(kv[1]))) {
                String[] p = line.trim().split("\\s+");
                if (p.length >= 3) {
                    // Keys look like "id/title" for a line "int id title 0x7f...", so they match
                    // the type + "/" + name test in write; lines with fewer than three tokens are
                    // skipped.
                    keys.add(p[1] + "/" + p[2]);
                }
            }
        }
        for (Map.Entry<String, Set<String>> lib : libs.entrySet()) {
            // The app package is left out here because it was already written with every symbol,
            // and writing it again would overwrite that file with a filtered R.
            if (!lib.getKey().equals(args[2])) {
                write(out, lib.getKey(), merged, lib.getValue());
            }
        }
    }

    private static Map<String, Map<String, String[]>> read(Path file) throws IOException {
        Map<String, Map<String, String[]>> types = new TreeMap<>();
        for (String line : Files.readAllLines(file)) {
            // The limit of 4 keeps a styleable value such as "{ 0x1, 0x2 }", spaces and all, as
            // the single token p[3]; if a name repeats within a type, the later line replaces the
            // earlier one.
            String[] p = line.trim().split("\\s+", 4);
            if (p.length < 4) {
                continue;
            }
            types.computeIfAbsent(p[1], k -> new LinkedHashMap<>()).put(p[2], new String[]{p[0], p[3]});
        }
        return types;
    }

    private static void write(Path out, String pkg, Map<String, Map<String, String[]>> merged, Set<String> only)
            throws IOException {
        StringBuilder sb = new StringBuilder("/* Written by tools/GenR.java from aapt's R.txt. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        List<String> types = new ArrayList<>(merged.keySet());
        // Only the app R (only == null) gets navigation, appended after the sorted merged types.
        if (only == null && merged.containsKey("xml")) {
            types.add("navigation");
        }
        for (String type : types) {
            Map<String, String[]> symbols = merged.get(type.equals("navigation") ? "xml" : type);
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String[]> s : symbols.entrySet()) {
                if (only != null && !only.contains(type + "/" + s.getKey())) {
                    continue;
                }
                String[] v = s.getValue();
                if (v[0].equals("int[]")) {
                    body.append("        public static final int[] ").append(s.getKey()).append(" = ")
                            .append(v[1]).append(";\n");
                } else {
                    body.append("        public static final int ").append(s.getKey()).append(" = ")
                            .append(v[1]).append(";\n");
                }
            }
            // A type with no kept symbols, common in library Rs, gets no nested class.
            if (body.length() > 0) {
                sb.append("    public static final class ").append(type).append(" {\n").append(body).append("    }\n");
            }
        }
        sb.append("}\n");
        // Package dots become directories, so a.b.c is written to OUT_DIR/a/b/c/R.java.
        Path dir = out.resolve(pkg.replace('.', '/'));
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("R.java"), sb.toString());
    }
}
