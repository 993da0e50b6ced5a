#!/usr/bin/env python3
"""Gradle-like resolver for the Android (AAR) dependencies: prints one flat <dependency> line per module.

Maven can't use androidx POMs as published (AAR types left out, strict ranges, Gradle constraints in
<dependencyManagement>, Kotlin-multiplatform roots with empty jars). This walks the POMs itself, keeps the
highest version of each module as Gradle does, applies the constraints, and swaps a multiplatform root for
its -jvm/-android artifact. Usage: aar-lock.py g:a:v ... (POMs are fetched into ~/.m2 with mvn).
"""
import os, re, subprocess, sys, concurrent.futures as cf
import xml.etree.ElementTree as ET

REPO = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
SKIP_GROUPS = ("com.android.support", "android.arch.", "org.jetbrains.kotlin:kotlin-stdlib-common")
PINNED = {"org.jetbrains.kotlin:kotlin-stdlib": "${kotlin.version}",
          "org.jetbrains.kotlin:kotlin-stdlib-jdk7": "${kotlin.version}",
          "org.jetbrains.kotlin:kotlin-stdlib-jdk8": "${kotlin.version}"}


def vkey(v):
    parts = []
    for p in re.split(r"[.\-]", v):
        if p.isdigit():
            parts.append((2, int(p), ""))
        else:
            m = re.match(r"(alpha|beta|rc)(\d*)", p.lower())
            parts.append((0 if m else 1, int(m.group(2) or 0) if m else 0, p))
    return parts + [(1, 0, "")]


def pom_path(g, a, v):
    return os.path.join(REPO, g.replace(".", "/"), a, v, "%s-%s.pom" % (a, v))


def fetch(gav):
    g, a, v = gav.split(":")
    if os.path.exists(pom_path(g, a, v)):
        return True
    r = subprocess.run(["mvn", "-B", "-q", "dependency:get", "-Dtransitive=false", "-Dartifact=%s:%s:%s:pom" % (g, a, v)],
                       capture_output=True)
    return r.returncode == 0 and os.path.exists(pom_path(g, a, v))


def fetch_all(gavs):
    todo = [x for x in gavs if not os.path.exists(pom_path(*x.split(":")))]
    with cf.ThreadPoolExecutor(8) as ex:
        list(ex.map(fetch, todo))


def text(el, tag):
    x = el.find("m:" + tag, NS)
    return x.text.strip() if x is not None and x.text else None


NS = {"m": "http://maven.apache.org/POM/4.0.0"}


def read_pom(g, a, v):
    root = ET.parse(pom_path(g, a, v)).getroot()
    props = {"project.version": v, "pom.version": v}
    pr = root.find("m:properties", NS)
    if pr is not None:
        for p in pr:
            props[p.tag.split("}")[1]] = (p.text or "").strip()

    def sub(s):
        return re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s) if s else s

    deps, cons = [], []
    for d in root.findall("m:dependencies/m:dependency", NS):
        if text(d, "scope") in ("test", "provided", "system") or text(d, "optional") == "true":
            continue
        dv = sub(text(d, "version"))
        if dv:
            deps.append((sub(text(d, "groupId")), text(d, "artifactId"), dv.strip("[]").split(",")[0]))
    for d in root.findall("m:dependencyManagement/m:dependencies/m:dependency", NS):
        dv = sub(text(d, "version"))
        if dv and "${" not in dv and text(d, "type") != "pom" and text(d, "scope") != "import":
            cons.append((sub(text(d, "groupId")), text(d, "artifactId"), dv.strip("[]").split(",")[0]))
    raw = open(pom_path(g, a, v), encoding="utf-8").read()
    return text(root, "packaging") or "jar", deps, cons, "published-with-gradle-metadata" in raw


def main(roots):
    cands = {}       # g:a -> set of versions
    order = []       # g:a in discovery order (consumers first)
    constraints = {}
    info = {}
    kmp = {}         # g:a -> replacement artifact
    frontier = [r for r in roots]
    for r in roots:
        g, a, v = r.split(":")
        cands.setdefault(g + ":" + a, set()).add(v)
        order.append(g + ":" + a)
    while True:
        pick = {ga: max(vs, key=vkey) for ga, vs in cands.items()}
        for ga, vs in constraints.items():
            if ga in pick:
                best = max(vs | {pick[ga]}, key=vkey)
                if best != pick[ga]:
                    cands[ga].add(best)
                    pick[ga] = best
        need = [ga + ":" + v for ga, v in pick.items() if (ga, v) not in info]
        if not need:
            break
        fetch_all(need)
        for gav in need:
            g, a, v = gav.split(":")
            ga = g + ":" + a
            if not os.path.exists(pom_path(g, a, v)):
                cands[ga].discard(v)               # not served: fall back to the next highest version
                info[(ga, v)] = None
                if not cands[ga]:
                    print("aar-lock: no served version of %s, left out" % ga, file=sys.stderr)
                    cands[ga].add(v)
                continue
            pack, deps, cons, gradle = read_pom(g, a, v)
            if gradle and pack == "jar" and g.startswith("androidx.") and not deps:
                for suffix in ("-jvm", "-android"):
                    alt = "%s:%s%s:%s" % (g, a, suffix, v)
                    if fetch(alt):
                        kmp[ga] = a + suffix
                        pack, deps, cons, _ = read_pom(g, a + suffix, v)
                        break
            info[(ga, v)] = (pack, deps)
            for dg, da, dv in deps:
                if (dg + ":" + da).startswith(SKIP_GROUPS):
                    continue
                dga = dg + ":" + da
                if dga not in cands:
                    order.append(dga)
                cands.setdefault(dga, set()).add(dv)
            for cg, ca, cv in cons:
                constraints.setdefault(cg + ":" + ca, set()).add(cv)
    pick = {ga: max(vs, key=vkey) for ga, vs in cands.items()}
    for ga in order:
        v = pick[ga]
        if info.get((ga, v)) is None:
            continue
        g, a = ga.split(":")
        if ga in kmp and "%s:%s" % (g, kmp[ga]) in pick:
            continue                               # the -jvm/-android artifact has its own line
        pack = info[(ga, v)][0]
        typ = "<type>aar</type>" if pack == "aar" else ""
        print("    <dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version>%s"
              "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
              % (g, kmp.get(ga, a), PINNED.get(ga, v), typ))


if __name__ == "__main__":
    main(sys.argv[1:])
