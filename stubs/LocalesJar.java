// Stand-in for the locales.jar of the download server: builds locales.jar from the files in
// stubs/locales (locales.xml, images/mnTempFlag_*.gif, text/LocaleRes_*.properties and the
// program's translated texts text/Messages_*.properties). Serve the folder it writes with
// FileServer and point the "Locale" setting at that URL.
// Run: java stubs/LocalesJar.java <out folder> [<stubs/locales folder>]
package stubs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LocalesJar {

    /** Writes every file under source into jar, named by its path relative to source. */
    public static File build(File source, File jar) throws IOException {
        Path root = source.toPath();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(root)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        try (OutputStream out = Files.newOutputStream(jar.toPath()); JarOutputStream jarOut = new JarOutputStream(out)) {
            for (Path file : files) {
                jarOut.putNextEntry(new JarEntry(root.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, jarOut);
                jarOut.closeEntry();
            }
        }
        return jar;
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args[0]);
        folder.mkdirs();
        File jar = build(new File(args.length > 1 ? args[1] : "stubs/locales"), new File(folder, "locales.jar"));
        System.out.println("Wrote " + jar);
    }
}
