#!/usr/bin/env python3
"""Prepares the Android libraries for a Maven build with Debian's aapt (v1).

Usage: prepare.py TARGET_DIR APP_MAIN_DIR FRAMEWORK_RES_APK

- unzips each AAR of TARGET_DIR/aars: its classes.jar and libs/*.jar into TARGET_DIR/classes;
- copies each AAR's res/ with the rewrites that aapt v1 needs (see BUILD-NOTES) and runs aapt over
  APP_MAIN_DIR/res and them: TARGET_DIR/resources.ap_ for Robolectric, the app's R.java and R.txt;
- writes each library's R.java from its R.txt with the ids of the linked whole;
- writes com/android/tools/test_config.properties for Robolectric.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

target, app_main, framework = sys.argv[1:4]
APP_PACKAGE = 'cloud.elnovik.treasure'
aars_dir = os.path.join(target, 'aars')
classes = os.path.join(target, 'classes')
work = os.path.join(target, 'aar')
r_src = os.path.join(target, 'r-src')
for d in (work, r_src):
    shutil.rmtree(d, ignore_errors=True)
os.makedirs(classes, exist_ok=True)

ANDROID_NS = '{http://schemas.android.com/apk/res/android}'


def framework_attrs():
    out = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x[0-9a-f]+ android:attr/(\w+)', out))


def unzip_classes(jar_bytes):
    import io
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as jar:
        for name in jar.namelist():
            if name.endswith('/') or name.startswith('META-INF/versions/') or name == 'module-info.class':
                continue
            dest = os.path.join(classes, name)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, 'wb') as f:
                f.write(jar.read(name))


KNOWN = framework_attrs()


MACROS = {}


def inline_macros(text):
    return re.sub(r'@macro/(\w+)', lambda m: MACROS.get(m.group(1), m.group(0)), text)


def rewrite_values(text):
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

    def styleable(m):
        body = m.group(0)
        body = re.sub(r'<attr format="[^"]*" (name="android:\w+")', r'<attr \1', body)
        body = re.sub(r'(<attr name="android:\w+")\s+format="[^"]*"', r'\1', body)

        def unknown(a):
            return a.group(1) if a.group(2) in KNOWN else '<attr name="android_%s" format="float"' % a.group(2)
        return re.sub(r'(<attr name="android:(\w+)")', unknown, body)
    text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, text, flags=re.S)
    text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                  lambda m: m.group(0) if m.group(1) in KNOWN else '', text)
    return text


def rewrite_other(text):
    text = re.sub(r'"@id/', '"@+id/', text)
    return re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in KNOWN else '', text)


def copy_res(src, dest):
    for folder in os.listdir(src):
        if folder.startswith('values'):
            for name in os.listdir(os.path.join(src, folder)):
                text = open(os.path.join(src, folder, name), encoding='utf-8').read()
                MACROS.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    for folder in sorted(os.listdir(src)):
        api = re.search(r'-v(\d+)', folder)
        if api and int(api.group(1)) >= 30:
            continue
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            out = os.path.join(dest, folder, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if name.endswith('.xml'):
                text = inline_macros(open(path, encoding='utf-8').read())
                text = rewrite_values(text) if folder.startswith('values') else rewrite_other(text)
                open(out, 'w', encoding='utf-8').write(text)
            else:
                shutil.copyfile(path, out)


libraries = []  # (package, R.txt path)
res_dirs = []
for aar in sorted(os.listdir(aars_dir)):
    if not aar.endswith('.aar'):
        continue
    name = aar[:-4]
    with zipfile.ZipFile(os.path.join(aars_dir, aar)) as z:
        names = z.namelist()
        for entry in names:
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                unzip_classes(z.read(entry))
        manifest = z.read('AndroidManifest.xml').decode('utf-8')
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        if any(n.startswith('res/') and not n.endswith('/') for n in names):
            raw = os.path.join(work, name, 'raw-res')
            for entry in names:
                if entry.startswith('res/') and not entry.endswith('/'):
                    z.extract(entry, os.path.join(work, name, 'raw'))
            copy_res(os.path.join(work, name, 'raw', 'res'), os.path.join(work, name, 'res'))
            res_dirs.append(os.path.join(work, name, 'res'))
        if 'R.txt' in names and z.read('R.txt').strip():
            path = os.path.join(work, name, 'R.txt')
            os.makedirs(os.path.dirname(path), exist_ok=True)
            open(path, 'wb').write(z.read('R.txt'))
            libraries.append((package, path))

os.makedirs(r_src, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(app_main, 'AndroidManifest.xml'), '-I', framework,
       '-J', r_src, '--output-text-symbols', target, '-F', os.path.join(target, 'resources.ap_')]
if os.path.isdir(os.path.join(app_main, 'res')):
    cmd += ['-S', os.path.join(app_main, 'res')]
for d in res_dirs:
    cmd += ['-S', d]
subprocess.run(cmd, check=True)

linked = {}
for line in open(os.path.join(target, 'R.txt')):
    kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
    linked[(rtype, name)] = (kind, value)

by_package = {}
for package, path in libraries:
    if package == APP_PACKAGE:
        continue
    entries = by_package.setdefault(package, {})
    for line in open(path):
        kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
        entries[(rtype, name)] = linked.get((rtype, name), (kind, value))

for package, entries in by_package.items():
    types = {}
    for (rtype, name), (kind, value) in sorted(entries.items()):
        types.setdefault(rtype, []).append('        public static %s %s = %s;' % (kind, name, value))
    body = ''.join('    public static final class %s {\n%s\n    }\n' % (t, '\n'.join(v)) for t, v in types.items())
    out = os.path.join(r_src, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    open(out, 'w').write('package %s;\n\npublic final class R {\n%s}\n' % (package, body))

config = os.path.join(classes, 'com', 'android', 'tools', 'test_config.properties')
os.makedirs(os.path.dirname(config), exist_ok=True)
open(config, 'w').write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (
    os.path.abspath(os.path.join(app_main, 'AndroidManifest.xml')),
    os.path.abspath(os.path.join(target, 'resources.ap_')), APP_PACKAGE))
