// Single-file program (java Relocate.java IN OUT FROM=TO...), run by antrun before Kotlin compiles:
// rewrites the class references of a jar whose names start with FROM to start with TO.
// - org.jetbrains.kotlin:kotlin-android-extensions is built for kotlin-compiler-embeddable
//   (IntelliJ classes relocated to org.jetbrains.kotlin.com.intellij); kotlin-maven-plugin runs the
//   plain kotlin-compiler (com.intellij).
// - UltraViewPager 1.0.7.8 is built on the old support library: its ViewPager, PagerAdapter and
//   RecyclerView references are pointed at androidx (what Jetifier does in a Gradle build); so are
//   SmartRefreshLayout kernel 2.1.0's.
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Relocate {
  public static void main(String[] args) throws Exception {
    final Map<String, String> prefixes = new LinkedHashMap<>();
    for (int i = 2; i < args.length; i++) {
      String[] pair = args[i].split("=", 2);
      prefixes.put(pair[0], pair[1]);
    }
    Remapper remapper = new Remapper() {
      @Override public String map(String name) {
        for (Map.Entry<String, String> p : prefixes.entrySet()) {
          if (name.startsWith(p.getKey())) return p.getValue() + name.substring(p.getKey().length());
        }
        return name;
      }
    };
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
         ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        if (e.isDirectory()) continue;
        byte[] b = in.readAllBytes();
        if (e.getName().endsWith(".class")) {
          ClassWriter w = new ClassWriter(0);
          new ClassReader(b).accept(new ClassRemapper(w, remapper), 0);
          b = w.toByteArray();
        }
        out.putNextEntry(new ZipEntry(e.getName()));
        out.write(b);
        out.closeEntry();
      }
    }
  }
}
