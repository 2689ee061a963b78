/*
 * Prepares a test build for Robolectric by unpacking each listed AAR and copying its jars into
 * classes or test-classes. AARs also listed as main add their res folder and manifest package to
 * one aapt package command, which runs only after every AAR is seen and writes R.java and the
 * resource package. Then the test config pointing at that package and the hosts file are written.
 * When trust.p12 is missing, keytool makes a server key, its certificate and a trust store that
 * holds it. Any failing tool stops the build through run.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step: unpacks the AAR dependencies (classes into the class folders), compiles the resources
 * with Debian's aapt into R.java and an .ap_ for Robolectric, and makes the key and trust stores and
 * the hosts file with which the tests reach the API replacement in stubs/.
 * Usage: java build/Aapt.java TARGET_DIR
 */
public class Aapt {
    /**
     * Space-separated names, used both as the single hosts line and, turned into dns: entries, as
     * the certificate's subject alternative names.
     */
    static final String HOSTS = "localhost coupons.example offers-api.example shop-deals.example";

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath();
        Path base = target.getParent();
        // Only AARs of aars-test.txt are walked; this set just marks which of them are main, so a
        // main AAR missing from the test list is never unpacked.
        Set<String> main = new LinkedHashSet<>(read(target.resolve("aars-main.txt")));
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        for (String aar : read(target.resolve("aars-test.txt"))) {
            // Keyed by file name only, so two AARs with the same file name share one folder.
            Path dir = target.resolve("aars").resolve(Paths.get(aar).getFileName().toString());
            unzip(Paths.get(aar), dir);
            Path classes = target.resolve(main.contains(aar) ? "classes" : "test-classes");
            List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
            if (Files.isDirectory(dir.resolve("libs"))) try (var s = Files.list(dir.resolve("libs"))) { s.forEach(jars::add); }
            for (Path jar : jars) if (Files.exists(jar)) unzip(jar, classes);
            // Test-only AARs stop here, so their resources and packages stay out of the aapt run.
            if (!main.contains(aar)) continue;
            if (Files.isDirectory(dir.resolve("res"))) { command.add("-S"); command.add(dir.resolve("res").toString()); }
            // Takes the first package attribute of the manifest; if there is none, no R class is
            // made for that AAR.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
        }
        Path apk = target.resolve("app-resources.ap_");
        // --extra-packages makes aapt also write an R class for each library package; with no main
        // AARs the joined list is empty.
        command.addAll(List.of("-A", base.resolve("src/main/assets").toString(), "-J",
                target.resolve("generated-sources/r").toString(), "--extra-packages", String.join(":", packages), "-F", apk.toString()));
        Files.createDirectories(target.resolve("generated-sources/r"));
        run(command);

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest="
                + base.resolve("src/main/AndroidManifest.xml") + "\nandroid_custom_package=com.beldetro.today\n");

        Files.writeString(target.resolve("hosts"), "127.0.0.1 " + HOSTS + "\n");
        // Keys are made once; deleting trust.p12 makes them again on the next run.
        if (!Files.exists(target.resolve("trust.p12"))) {
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            // For names "a b" this gives SAN=dns:a,dns:b.
            String san = "SAN=dns:" + HOSTS.replace(" ", ",dns:");
            run(List.of(keytool, "-genkeypair", "-alias", "api", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=coupons.example", "-ext", san, "-keystore", target.resolve("server.p12").toString(),
                    "-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit"));
            run(List.of(keytool, "-exportcert", "-rfc", "-alias", "api", "-keystore", target.resolve("server.p12").toString(),
                    "-storepass", "changeit", "-file", target.resolve("server.crt").toString()));
            run(List.of(keytool, "-importcert", "-noprompt", "-alias", "api", "-file", target.resolve("server.crt").toString(),
                    "-keystore", target.resolve("trust.p12").toString(), "-storetype", "PKCS12", "-storepass", "changeit"));
        }
    }

    static List<String> read(Path file) throws IOException {
        String text = Files.readString(file).trim();
        // A blank file gives no entries; otherwise entries are split on the platform path
        // separator, ':' on Unix.
        return text.isEmpty() ? List.of() : Arrays.asList(text.split(File.pathSeparator));
    }

    static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = into.resolve(e.getName()).normalize();
                // Directory entries are skipped because createDirectories makes the parents, and
                // entries whose normalized path leaves into, such as ../x, are dropped; a later
                // file replaces an earlier one of the same name.
                if (e.isDirectory() || !out.startsWith(into)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void run(List<String> command) throws Exception {
        // Tool output goes to the build's own console; a non-zero exit throws with the tool's
        // name.
        int code = new ProcessBuilder(command).inheritIO().start().waitFor();
        if (code != 0) throw new IllegalStateException(command.get(0) + " exited with " + code);
    }
}
