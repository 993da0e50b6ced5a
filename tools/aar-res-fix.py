#!/usr/bin/env python3
"""Rewrites unpacked AAR res/ folders in place so that aapt v1 (Debian, framework-res API 29) accepts them.

Usage: aar-res-fix.py RES_DIR ...   Each rewrite answers one aapt v1 error met with current AARs:
<id> tags, android: attrs with a format inside styleables, <macro>, forward @id references, fraction
dimens, API 30+ attributes and folders, and inline <aapt:attr> drawables.
"""
import os, re, shutil, sys

VERSIONED = re.compile(r"-v(\d+)(-|$)")
NEW_ATTRS = ("lStar",)


def rewrite(path, fn):
    with open(path, encoding="utf-8") as f:
        old = f.read()
    new = fn(old)
    if new != old:
        with open(path, "w", encoding="utf-8") as f:
            f.write(new)


def fix_values(s, macros):
    s = re.sub(r"<id\s+name=(\"[^\"]*\")\s*/>", r'<item type="id" name=\1/>', s)
    s = re.sub(r"<id\s+name=(\"[^\"]*\")\s*>\s*</id>", r'<item type="id" name=\1/>', s)
    s = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r"<attr \1", s)
    s = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r"\1", s)
    s = re.sub(r'<macro\s+name="[^"]*"\s*>.*?</macro>', "", s, flags=re.S)
    s = re.sub(r'<dimen\s+name=("[^"]*")\s*>\s*([-\d.]+%)\s*</dimen>', r'<item type="dimen" format="fraction" name=\1>\2</item>', s)
    for a in NEW_ATTRS:
        s = s.replace('<attr name="android:%s"' % a, '<attr format="float" name="android_%s"' % a)
        s = re.sub(r'<item\s+name="android:%s">[^<]*</item>' % a, "", s)
    return sub_macros(s, macros)


def sub_macros(s, macros):
    return re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), s)


def fix_xml(s, macros):
    for a in NEW_ATTRS:
        s = re.sub(r'\s+android:%s="[^"]*"' % a, "", s)
    return sub_macros(s, macros)


def extract_aapt_attrs(path, folder):
    with open(path, encoding="utf-8") as f:
        s = f.read()
    if "<aapt:attr" not in s:
        return
    base = os.path.splitext(os.path.basename(path))[0]
    n = [0]

    def out(m):
        attr, body = m.group(1), m.group(2).strip()
        name = "%s__aapt_%d" % (base, n[0])
        n[0] += 1
        if "xmlns:android" not in body.split(">", 1)[0]:
            body = re.sub(r"^<([\w.:-]+)", r'<\1 xmlns:android="http://schemas.android.com/apk/res/android"', body, count=1)
        with open(os.path.join(folder, name + ".xml"), "w", encoding="utf-8") as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n' + body + "\n")
        return ""

    while "<aapt:attr" in s:
        m = re.search(r'<aapt:attr\s+name="([^"]+)"\s*>((?:(?!<aapt:attr).)*?)</aapt:attr>', s, flags=re.S)
        if not m:
            break
        name = "%s__aapt_%d" % (base, n[0])
        out(m)
        # put the reference on the parent element as an attribute
        start = s.rfind("<", 0, m.start())
        while s[start + 1] in "/!":
            start = s.rfind("<", 0, start)
        head_end = s.find(">", start)
        s = s[:m.start()] + s[m.end():]
        s = s[:head_end] + ' %s="@%s/%s"' % (m.group(1), os.path.basename(folder).split("-")[0], name) + s[head_end:]
    with open(path, "w", encoding="utf-8") as f:
        f.write(s)


def fix(res):
    for d in list(os.listdir(res)):
        m = VERSIONED.search(d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    macros, declared, referenced = {}, set(), set()
    for d in os.listdir(res):
        for fn in os.listdir(os.path.join(res, d)):
            p = os.path.join(res, d, fn)
            if not fn.endswith(".xml"):
                continue
            s = open(p, encoding="utf-8").read()
            for m in re.finditer(r'<macro\s+name="([^"]*)"\s*>(.*?)</macro>', s, flags=re.S):
                macros[m.group(1)] = m.group(2).strip()
            if d.startswith("values"):
                declared.update(re.findall(r'<(?:item type="id"|id) name="([^"]+)"', s))
            referenced.update(re.findall(r'"@\+?id/([\w.]+)"', s))
            referenced.update(re.findall(r">\s*@\+?id/([\w.]+)\s*<", s))
    for d in os.listdir(res):
        folder = os.path.join(res, d)
        for fn in os.listdir(folder):
            p = os.path.join(folder, fn)
            if not fn.endswith(".xml"):
                continue
            if d.startswith("values"):
                rewrite(p, lambda s: fix_values(s, macros))
            else:
                rewrite(p, lambda s: fix_xml(s, macros))
                extract_aapt_attrs(p, folder)
    ids = sorted(referenced - declared)
    if ids:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "zz_aapt_ids.xml"), "w", encoding="utf-8") as f:
            f.write("<resources>\n%s</resources>\n" % "".join('  <item type="id" name="%s"/>\n' % i for i in ids))


if __name__ == "__main__":
    for r in sys.argv[1:]:
        if os.path.isdir(r):
            fix(r)
