#!/usr/bin/env python3
"""Packages src/main/res with aapt so that every resource keeps the id the committed R.java gives it.

Copies the resources to target/res, writes there a public.xml of each R.java entry that the
resources define (and every R.java id as an id item), then runs aapt into target/resources.ap_.
"""
import glob, os, re, shutil, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res, out = os.path.join(root, 'src/main/res'), os.path.join(root, 'target/res')
shutil.rmtree(out, ignore_errors=True)
shutil.copytree(res, out)

values = ''.join(open(f, encoding='utf-8').read() for f in glob.glob(out + '/values*/*.xml'))
tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
        'array': '(?:string-|integer-)?array', 'bool': 'bool', 'integer': 'integer'}

def defined(kind, name):
    if glob.glob('%s/%s*/%s.*' % (out, kind, name)):
        return True
    if kind in tags:
        pattern = r'<%s\s+name="%s"' % (tags[kind], re.escape(name).replace('_', '[._]'))
        found = re.search(pattern, values)
        return found and re.search(r'name="([^"]+)"', values[found.start():]).group(1)
    return False

ids, public, kind = [], [], None
for line in open(os.path.join(root, 'src/main/java/com/dc/doos/R.java'), encoding='utf-8'):
    m = re.match(r'\s*public static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.match(r'\s*public static final int (\w+) = (0x[0-9a-f]+);', line)
    if not m or kind == 'styleable':
        continue
    name, value = m.groups()
    if kind == 'id':
        ids.append('<item type="id" name="%s"/>' % name)
    else:
        name = defined(kind, name)
        if not name:
            continue
        name = name if isinstance(name, str) else m.group(1)
    public.append('<public type="%s" name="%s" id="%s"/>' % (kind, name, value))
with open(out + '/values/public.xml', 'w', encoding='utf-8') as f:
    f.write('<resources>\n%s\n</resources>\n' % '\n'.join(ids + public))

os.makedirs(os.path.join(root, 'target/aapt'), exist_ok=True)
assets = os.path.join(root, 'src/main/assets')
sys.exit(subprocess.call(['aapt', 'package', '-f', '-M', os.path.join(root, 'src/main/AndroidManifest.xml'),
                          '-S', out, '-I', '/usr/share/android-framework-res/framework-res.apk',
                          '-J', os.path.join(root, 'target/aapt'), '-F', os.path.join(root, 'target/resources.ap_')]
                         + (['-A', assets] if os.path.isdir(assets) else [])))
