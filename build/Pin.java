// Build step: pins every resource that res/ defines to the id that the given R.java names, so that
// aapt's resource package and R.java agree. Writes values/public.xml and values/ids.xml into the
// resource folder it is given (a copy of src/main/res made by build/aapt.sh).
// Usage: java build/Pin.java <R.java> <res dir>
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/**
 * Two passes in a fixed order: the scan of res/ fills defined first, and only then is R.java
 * walked, because every non-id field is checked against that set before it is pinned.
 */
public class Pin {
    public static void main(String[] args) throws IOException {
        String rJava = Files.readString(Path.of(args[0]));
        Path res = Path.of(args[1]);
        Set<String> defined = new HashSet<>();
        // Matches the opening tag of a named value resource; for <string name="app_name"> group 1
        // is string and group 2 is app_name, while for <item> the real type comes from its type
        // attribute below.
        Pattern valueDef = Pattern.compile("<(string|color|dimen|style|integer|bool|array|string-array|item)\\b[^>]*?name=\"([^\"]+)\"[^>]*>");
        Pattern itemType = Pattern.compile("type=\"([^\"]+)\"");
        try (Stream<Path> files = Files.walk(res)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // The qualifier is cut from the folder, so drawable-hdpi counts as drawable and
                // values-v21 as values; the name is cut at its first dot, so btn.9.png gives btn.
                String dir = f.getParent().getFileName().toString().split("-")[0];
                String name = f.getFileName().toString().replaceFirst("\\..*$", "");
                if (!dir.equals("values")) { defined.add(dir + "/" + name); continue; }
                Matcher m = valueDef.matcher(Files.readString(f));
                while (m.find()) {
                    String type = m.group(1);
                    if (type.equals("item")) {
                        Matcher t = itemType.matcher(m.group());
                        // An item with no type attribute, such as an attribute item inside a
                        // style, adds nothing.
                        if (!t.find()) continue;
                        type = t.group(1);
                    }
                    // R.java puts string arrays in its array class, so both tags are keyed as
                    // array.
                    if (type.equals("string-array")) type = "array";
                    // Dots become underscores to match R.java's field names: a style named
                    // Theme.App is keyed style/Theme_App.
                    defined.add(type + "/" + m.group(2).replace('.', '_'));
                }
            }
        }
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Each class body runs lazily up to the first newline followed by two spaces and a brace,
        // so R.java must close its nested classes with exactly that indent.
        Matcher cls = Pattern.compile("public static final class (\\w+) \\{(.*?)\\n  \\}", Pattern.DOTALL).matcher(rJava);
        // Only int fields with a hex value match; int[] fields fail at the space after int, and
        // decimal values fail the 0x part.
        Pattern field = Pattern.compile("public static final int (\\w+) = (0x[0-9a-fA-F]+);");
        while (cls.find()) {
            String type = cls.group(1);
            Matcher f = field.matcher(cls.group(2));
            while (f.find()) {
                String name = f.group(1);
                // The scan never records ids declared in layouts, so every id skips the defined
                // check and is declared in ids.xml, which makes each pinned id exist.
                if (type.equals("id")) {
                    ids.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                } else if (!defined.contains(type + "/" + name)) {
                    continue;
                }
                // Turns the underscores back to the dots the style is defined with: Theme_App is
                // pinned as Theme.App.
                String resName = type.equals("style") ? name.replace('_', '.') : name;
                pub.append("  <public type=\"").append(type).append("\" name=\"").append(resName)
                   .append("\" id=\"").append(f.group(2)).append("\"/>\n");
            }
        }
        // Both files replace any existing file, and the values folder must already exist.
        Files.writeString(res.resolve("values/public.xml"), pub.append("</resources>\n"));
        Files.writeString(res.resolve("values/ids.xml"), ids.append("</resources>\n"));
    }
}
