// Build helper: writes the classes.jar (and libs/*.jar) entries of every AAR in a folder into a
// class folder, since Maven puts no AAR on a class path.
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnpackAars {
    public static void main(String[] args) throws Exception {
        // listFiles returns null when args[0] is not a readable directory, and the output folder
        // is still created before that early return.
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
        Path out = Path.of(args[1]);
        Files.createDirectories(out);
        if (aars == null) {
            return;
        }
        for (File aar : aars) {
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Only classes.jar and jars under libs/ are opened, so AAR resources and
                    // manifests are never copied.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                            for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                                Path to = out.resolve(c.getName()).normalize();
                                // Skips directory entries, META-INF files and names that normalize
                                // outside out, such as ../x.class; parent folders are made on
                                // demand instead.
                                if (c.isDirectory() || !to.startsWith(out) || c.getName().startsWith("META-INF/")) {
                                    continue;
                                }
                                Files.createDirectories(to.getParent());
                                // Copies only the current entry, because ZipInputStream ends reads
                                // at its boundary; a class found in several AARs keeps whichever
                                // copy is written last.
                                Files.copy(jar, to, StandardCopyOption.REPLACE_EXISTING);
                            }
                        }
                    }
                }
            }
        }
    }
}
