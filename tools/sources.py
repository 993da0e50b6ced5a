#!/usr/bin/env python3
"""Lays out the sources that the build compiles: target/src-main holds a link to each file of src/main/java that
tools/left-out.txt doesn't name (a line ending in / names a whole folder). Both compilers read that folder."""
import os, shutil, sys

base, target = sys.argv[1], sys.argv[2]
src = os.path.join(base, "src/main/java")
files, folders = set(), []
for line in open(os.path.join(base, "tools/left-out.txt"), encoding="utf-8"):
    path = line.split("#", 1)[0].strip()
    if path:
        (folders.append(path) if path.endswith("/") else files.add(path))
out = os.path.join(target, "src-main")
shutil.rmtree(out, ignore_errors=True)
for root, _, names in os.walk(src):
    for n in names:
        rel = os.path.relpath(os.path.join(root, n), src)
        if rel in files or any(rel.startswith(f) for f in folders):
            continue
        dst = os.path.join(out, rel)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        os.symlink(os.path.join(root, n), dst)
