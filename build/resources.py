#!/usr/bin/env python3
"""Android resource step of the Maven build (run by exec-maven-plugin at generate-sources).

1. Unzips the classes of every AAR that maven-dependency-plugin copied (target/aars: compile scope
   into target/classes; target/test-aars: test-only ones into target/test-classes).
2. Compiles the AARs' res/ and src/main/res with Debian's aapt2 and links them against framework-res.apk
   into target/fakecallme.ap_, every app resource pinned to the id of the hand-written R.java.
3. Fails when a linked app resource has another id than R.java gives it.
4. Writes one R.java per library package (names from the AAR's R.txt, ids from the linked table).
5. Writes com/android/tools/test_config.properties for Robolectric.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
framework = sys.argv[2] if len(sys.argv) > 2 else "/usr/share/android-framework-res/framework-res.apk"
target = os.path.join(base, "target")
work = os.path.join(target, "aapt")
classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
gen = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
app_res = os.path.join(base, "src", "main", "res")
app_r = os.path.join(base, "src", "main", "java", "com", "mitetra", "android", "fakecallme", "R.java")
package = "com.mitetra.android.fakecallme"


def run(*cmd):
    done = subprocess.run(cmd, capture_output=True, text=True)
    if done.returncode:
        sys.exit("failed: %s\n%s%s" % (" ".join(cmd), done.stdout, done.stderr))


def unzip_classes(aar, out, into):
    names = [n for n in aar.namelist() if n == "classes.jar" or re.fullmatch(r"libs/[^/]+\.jar", n)]
    for n in names:
        jar = os.path.join(out, n.replace("/", "_"))
        with open(jar, "wb") as f:
            f.write(aar.read(n))
        with zipfile.ZipFile(jar) as z:
            z.extractall(into, [m for m in z.namelist() if not m.startswith("META-INF/")])


shutil.rmtree(work, ignore_errors=True)
os.makedirs(work)
libs = []  # (package, R.txt text)
res_zips = []
main_aars = sorted(glob.glob(os.path.join(target, "aars", "*.aar")))
main_names = {os.path.basename(a) for a in main_aars}
test_aars = [a for a in sorted(glob.glob(os.path.join(target, "test-aars", "*.aar")))
             if os.path.basename(a) not in main_names]
for path, into in [(a, classes) for a in main_aars] + [(a, test_classes) for a in test_aars]:
    name = os.path.basename(path)[:-4]
    out = os.path.join(work, name)
    os.makedirs(out)
    with zipfile.ZipFile(path) as aar:
        unzip_classes(aar, out, into)
        if into is test_classes:
            continue
        lib_package = re.search(r'package="([^"]+)"', aar.read("AndroidManifest.xml").decode()).group(1)
        if "R.txt" in aar.namelist():
            libs.append((lib_package, aar.read("R.txt").decode()))
        res = [n for n in aar.namelist() if n.startswith("res/") and not n.endswith("/")]
        if res:
            aar.extractall(out, res)
            run("aapt2", "compile", "--dir", os.path.join(out, "res"), "-o", os.path.join(out, "res.zip"))
            res_zips.append(os.path.join(out, "res.zip"))

# Stable ids from the hand-written R.java; styles keep the dotted names that src/main/res gives them.
styles = {}
for xml in glob.glob(os.path.join(app_res, "values*", "*.xml")):
    for name in re.findall(r'<style\s+name="([^"]+)"', open(xml, encoding="utf-8").read()):
        styles[name.replace(".", "_")] = name
expected = {}
kind = None
for line in open(app_r, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"public static (?:final )?int (\w+) = (\d+);", line)
    if m and kind != "styleable":
        expected[(kind, m.group(1))] = int(m.group(2))
stable = os.path.join(work, "stable-ids.txt")
with open(stable, "w") as f:
    for (kind, name), value in sorted(expected.items(), key=lambda e: e[1]):
        real = styles.get(name, name) if kind == "style" else name
        f.write("%s:%s/%s = 0x%08x\n" % (package, kind, real, value))

app_zip = os.path.join(work, "app.zip")
run("aapt2", "compile", "--dir", app_res, "-o", app_zip)
apk = os.path.join(target, "fakecallme.ap_")
symbols = os.path.join(work, "R.txt")
link = ["aapt2", "link", "-I", framework, "--manifest", manifest, "--auto-add-overlay",
        "--stable-ids", stable, "--output-text-symbols", symbols, "-o", apk]
for z in res_zips + [app_zip]:
    link += ["-R", z]
run(*link)

linked = {}  # (type, name) -> value text
for line in open(symbols):
    parts = line.split(" ", 3)
    linked[(parts[1], parts[2])] = parts[3].strip()
wrong = ["%s/%s is 0x%s, R.java says 0x%08x" % (k[0], k[1], linked[k], v) for k, v in expected.items()
         if k in linked and int(linked[k], 16) != v]
if wrong:
    sys.exit("resource ids differ from R.java:\n" + "\n".join(wrong))

shutil.rmtree(gen, ignore_errors=True)
for lib_package, text in libs:
    types = {}
    for line in text.splitlines():
        parts = line.split(" ", 3)
        if len(parts) == 4 and (parts[1], parts[2]) in linked:
            types.setdefault(parts[1], []).append((parts[0], parts[2], linked[(parts[1], parts[2])]))
    if lib_package == package or not types:
        continue
    out = os.path.join(gen, *lib_package.split("."))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, "R.java"), "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % lib_package)
        for kind, fields in sorted(types.items()):
            f.write("    public static final class %s {\n" % kind)
            for java_type, name, value in fields:
                if java_type == "int[]":
                    f.write("        public static final int[] %s = %s;\n" % (name, value))
                else:
                    f.write("        public static final int %s = %s;\n" % (name, value))
            f.write("    }\n")
        f.write("}\n")

config = os.path.join(test_classes, "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n"
            % (apk, manifest, package))
