#!/usr/bin/env python3
"""Dev-time helper (not run by the build): compute the flat, pinned closure of
Android libraries (AndroidX / Material / Play services / Firebase / ...) the way
Gradle would (highest version wins, POM <dependencyManagement> = Gradle
constraints apply to artifacts present), because Google's POMs often name AAR
dependencies without <type>aar</type>, which makes Maven look for a missing .jar.

usage: tools/aar-closure.py roots.txt > closure.txt
roots.txt: one group:artifact:version per line.
Output: group:artifact:version:packaging per line (sorted).  POMs are fetched
with `mvn dependency:resolve` of a throw-away pom (type pom, exclusions *:*).
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

M2 = os.path.expanduser(os.environ.get("M2_REPO", "~/.m2/repository"))
# groups walked into; anything else is a plain JVM jar left to Maven's own
# transitive resolution (it is printed as a root jar, not followed).
WALK = re.compile(r"^(com\.tbuonomo|com\.getkeepsafe|com\.airbnb|net\.zetetic|io\.reactivex\.rxjava3|androidx\.|com\.google\.android\.|com\.google\.firebase|com\.google\.dagger|com\.github\.bumptech|com\.squareup\.picasso|com\.google\.android\.play)")

def vkey(v):
    base, _, qual = v.partition("-")
    nums = [int(p) if p.isdigit() else 0 for p in base.split(".")]
    nums += [0] * (4 - len(nums))
    # a pre-release (1.1.0-beta02) sorts below its release (1.1.0)
    return (nums, 0 if qual else 1, qual)

def pom_path(g, a, v):
    return os.path.join(M2, g.replace(".", "/"), a, v, f"{a}-{v}.pom")

def fetch(coords):
    need = [c for c in coords if not os.path.exists(pom_path(*c))]
    if not need:
        return
    deps = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type>"
        "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
        for g, a, v in need)
    d = tempfile.mkdtemp()
    with open(os.path.join(d, "pom.xml"), "w") as f:
        f.write(f"""<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version><packaging>pom</packaging>
<dependencies>{deps}</dependencies></project>""")
    subprocess.run(["mvn", "-B", "-q", "-fae", "dependency:resolve"], cwd=d,
                   stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)

NS = "{http://maven.apache.org/POM/4.0.0}"

def parse(g, a, v):
    p = pom_path(g, a, v)
    if not os.path.exists(p):
        return None
    root = ET.parse(p).getroot()
    def t(el, name, default=None):
        x = el.find(NS + name)
        return x.text.strip() if x is not None and x.text else default
    props = {"project.version": v, "pom.version": v, "project.groupId": g}
    pe = root.find(NS + "properties")
    if pe is not None:
        for c in pe:
            props[c.tag.replace(NS, "")] = (c.text or "").strip()
    def sub(s):
        return re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s) if s else s
    packaging = t(root, "packaging", "jar")
    deps, cons = [], []
    de = root.find(NS + "dependencies")
    for d in (de if de is not None else []):
        scope = t(d, "scope", "compile")
        if scope not in ("compile", "runtime") or t(d, "optional") == "true":
            continue
        dv = sub(t(d, "version", ""))
        deps.append((sub(t(d, "groupId")), sub(t(d, "artifactId")), dv.strip("[]")))
    dm = root.find(NS + "dependencyManagement")
    if dm is not None and dm.find(NS + "dependencies") is not None:
        for d in dm.find(NS + "dependencies"):
            if t(d, "scope") == "import":
                continue
            cons.append((sub(t(d, "groupId")), sub(t(d, "artifactId")), sub(t(d, "version", "")).strip("[]")))
    return packaging, deps, cons

def main():
    roots = []
    for line in open(sys.argv[1]):
        line = line.split("#")[0].strip()
        if line:
            g, a, v = line.split(":")
            roots.append((g, a, v))
    best = {}      # (g,a) -> version
    for g, a, v in roots:
        best[(g, a)] = v
    info = {}
    while True:
        todo = [(g, a, v) for (g, a), v in best.items() if (g, a, v) not in info and WALK.match(g)]
        if not todo:
            break
        fetch(todo)
        for g, a, v in todo:
            r = parse(g, a, v)
            info[(g, a, v)] = r
            if r is None:
                print(f"# MISSING POM {g}:{a}:{v}", file=sys.stderr)
                continue
            for dg, da, dv in r[1]:
                if not dv:
                    continue
                k = (dg, da)
                if k not in best or vkey(dv) > vkey(best[k]):
                    best[k] = dv
        # constraints of present nodes raise present siblings
        changed = True
        while changed:
            changed = False
            for (g, a), v in list(best.items()):
                r = info.get((g, a, v))
                if not r:
                    continue
                for cg, ca, cv in r[2]:
                    k = (cg, ca)
                    if cv and k in best and vkey(cv) > vkey(best[k]):
                        best[k] = cv
                        changed = True
    # drop entries whose node was superseded
    out = []
    for (g, a), v in sorted(best.items()):
        r = info.get((g, a, v))
        pk = r[0] if r else "jar"
        out.append(f"{g}:{a}:{v}:{pk}")
    print("\n".join(out))

main()
