#!/usr/bin/env python3
"""Build step run by Maven before compiling: what the Android build tools would do.

Unpacks the AARs that Maven copied to target/aar (uCrop rewritten to AndroidX first), puts their
classes into target/classes, patches what Debian's aapt 1 rejects in their resources, runs aapt
for the app's R and resources APK, writes each library's R from its R.txt with the app's ids,
and writes the test config that Robolectric's binary resource mode reads.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
AAR_DIR = os.path.join(TARGET, 'aar')
UNPACKED = os.path.join(TARGET, 'aar-unpacked')
CLASSES = os.path.join(TARGET, 'classes')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
SYMBOLS = os.path.join(TARGET, 'symbols')
APK = os.path.join(TARGET, 'resources.ap_')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
APP_PACKAGE = 'com.quavotix.caricature.maker'
SAME_R_PACKAGES = ['com.bramerel.basic']


def jetify(aar):
    out = os.path.join(TARGET, 'aar-jetified', os.path.basename(aar))
    if not os.path.exists(out):
        os.makedirs(os.path.dirname(out), exist_ok=True)
        cp = os.pathsep.join(glob.glob(os.path.join(TARGET, 'jetifier', '*.jar')))
        subprocess.check_call(['java', '-cp', cp, os.path.join(ROOT, 'build', 'Jetify.java'), aar, out])
    return out


def patch_resources(res):
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        folder = os.path.basename(os.path.dirname(path))
        with open(path, encoding='utf-8') as fh:
            text = fh.read()
        new = text
        if folder.startswith('values'):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
        elif folder.startswith('layout'):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            with open(path, 'w', encoding='utf-8') as fh:
                fh.write(new)


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(UNPACKED, name)
    if not os.path.isdir(dest):
        with zipfile.ZipFile(aar) as zf:
            zf.extractall(dest)
        if os.path.isdir(os.path.join(dest, 'res')):
            patch_resources(os.path.join(dest, 'res'))
    for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as zf:
                for member in zf.namelist():
                    if member.endswith('.class') and not member.startswith('META-INF'):
                        zf.extract(member, CLASSES)
    return dest


def package_of(manifest):
    with open(manifest, encoding='utf-8') as fh:
        return re.search(r'package="([^"]+)"', fh.read()).group(1)


def read_symbols(path):
    symbols = {}
    with open(path, encoding='utf-8') as fh:
        for line in fh:
            parts = line.split(' ', 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(package, names, app_symbols):
    classes = {}
    for key in names:
        if key in app_symbols:
            classes.setdefault(key[0], []).append((key[1],) + app_symbols[key])
    lines = ['package %s;' % package, '', 'public final class R {']
    for kind in sorted(classes):
        lines.append('  public static final class %s {' % kind)
        for name, java_type, value in classes[kind]:
            lines.append('    public static final %s %s = %s;' % (java_type, name, value))
        lines.append('  }')
    lines.append('}')
    out = os.path.join(GEN, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w', encoding='utf-8') as fh:
        fh.write('\n'.join(lines) + '\n')


def main():
    os.makedirs(CLASSES, exist_ok=True)
    libraries = []
    for aar in sorted(glob.glob(os.path.join(AAR_DIR, '*.aar'))):
        if os.path.basename(aar).startswith('ucrop-'):
            aar = jetify(aar)
        libraries.append(unpack(aar))
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    os.makedirs(SYMBOLS, exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--min-sdk-version', '21',
               '--target-sdk-version', '29', '-M', MANIFEST, '-I', FRAMEWORK,
               '-A', os.path.join(ROOT, 'src', 'main', 'assets'), '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for lib in libraries:
        if os.path.isdir(os.path.join(lib, 'res')):
            command += ['-S', os.path.join(lib, 'res')]
    command += ['-J', GEN, '-F', APK, '--output-text-symbols', SYMBOLS]
    subprocess.check_call(command)
    app_symbols = read_symbols(os.path.join(SYMBOLS, 'R.txt'))
    done = {APP_PACKAGE}
    for package in SAME_R_PACKAGES:
        write_r(package, list(app_symbols), app_symbols)
        done.add(package)
    for lib in libraries:
        r_txt = os.path.join(lib, 'R.txt')
        if not os.path.exists(r_txt) or os.path.getsize(r_txt) == 0:
            continue
        package = package_of(os.path.join(lib, 'AndroidManifest.xml'))
        if package in done:
            continue
        done.add(package)
        write_r(package, list(read_symbols(r_txt)), app_symbols)
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, 'w', encoding='utf-8') as fh:
        fh.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                 % (MANIFEST, APK, APP_PACKAGE))


if __name__ == '__main__':
    sys.exit(main())
