#!/usr/bin/env python3
"""Build step run by Maven in generate-sources.

Unpacks the AARs that Maven resolved (lists in <target>/aar-main.txt and aar-test.txt),
copies their classes onto the class path, links the app's resources with the AARs'
resources through Debian's aapt into <target>/resources.ap_ and writes R: the app's R
from aapt, and each library's R from its R.txt with the app's ids.
"""
import os, re, shutil, subprocess, sys, zipfile

base, target = sys.argv[1], sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.corom.video.editor.star.vlog"
aars_dir = os.path.join(target, "aars")
gen = os.path.join(target, "generated-sources", "r")


def read_list(name):
    path = os.path.join(target, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p]


def copy_classes(jar, out):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if entry.startswith("META-INF/") or entry.endswith("/"):
                continue
            dest = os.path.join(out, entry)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, "wb") as f:
                f.write(z.read(entry))


def fix_values(res):
    """Rewrites the newer resource syntax that aapt v1 rejects."""
    values = [os.path.join(res, d, f) for d in os.listdir(res) if d.startswith("values")
              for f in os.listdir(os.path.join(res, d)) if f.endswith(".xml")]
    ids = set()
    for path in values:
        text = open(path, encoding="utf-8").read()
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)
    for root, _, files in os.walk(res):
        for f in files:
            if f.endswith(".xml"):
                ids.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', open(os.path.join(root, f), encoding="utf-8").read()))
    os.makedirs(os.path.join(res, "values"), exist_ok=True)
    with open(os.path.join(res, "values", "aar_forward_ids.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in sorted(ids):
            f.write('<item type="id" name="%s"/>\n' % i)
        f.write('</resources>\n')


def unpack(aar, classes_out):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(aars_dir, name)
    if not os.path.isdir(dest):
        tmp = dest + ".tmp"
        shutil.rmtree(tmp, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(tmp)
        if os.path.isdir(os.path.join(tmp, "res")):
            fix_values(os.path.join(tmp, "res"))
        os.rename(tmp, dest)
    libs = os.path.join(dest, "libs")
    jars = [os.path.join(dest, "classes.jar")]
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            copy_classes(jar, classes_out)
    return dest


main_aars = [unpack(a, os.path.join(target, "classes")) for a in read_list("aar-main.txt")]
for a in read_list("aar-test.txt"):
    unpack(a, os.path.join(target, "test-aar-classes"))

symbols = os.path.join(target, "r")
os.makedirs(symbols, exist_ok=True)
os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
       "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
       "-S", os.path.join(base, "src", "main", "res")]
for d in main_aars:
    if os.path.isdir(os.path.join(d, "res")):
        cmd += ["-S", os.path.join(d, "res")]
if os.path.isdir(os.path.join(base, "src", "main", "assets")):
    cmd += ["-A", os.path.join(base, "src", "main", "assets")]
cmd += ["-I", FRAMEWORK, "-J", gen, "--output-text-symbols", symbols,
        "-F", os.path.join(target, "resources.ap_")]
subprocess.run(cmd, check=True)

# R.txt lines: "int type name value" or "int[] styleable name { ... }"
app = {}
for line in open(os.path.join(symbols, "R.txt")):
    kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
    app[(rtype, name)] = (kind, value)

for d in main_aars:
    rtxt, manifest = os.path.join(d, "R.txt"), os.path.join(d, "AndroidManifest.xml")
    if not os.path.exists(rtxt) or not os.path.exists(manifest):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
    if package == APP_PACKAGE:
        continue
    types = {}
    for line in open(rtxt):
        parts = line.rstrip("\n").split(" ", 3)
        if len(parts) == 4 and (parts[1], parts[2]) in app:
            types.setdefault(parts[1], []).append(parts[2])
    out = os.path.join(gen, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for rtype, names in sorted(types.items()):
            f.write("    public static final class %s {\n" % rtype)
            for n in names:
                kind, value = app[(rtype, n)]
                f.write("        public static final %s %s = %s;\n" % (kind, n, value))
            f.write("    }\n")
        f.write("}\n")
