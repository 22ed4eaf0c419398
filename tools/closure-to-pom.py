#!/usr/bin/env python3
"""Turn closure.txt (g:a:v:packaging) into pom <dependency> lines (pinned, exclusions *:*).
JVM-world jars (Kotlin, coroutines, okhttp, ...) are left out: the pom names them itself."""
import re, sys
KEEP = re.compile(r"^(com\.tbuonomo|com\.getkeepsafe|com\.airbnb|net\.zetetic|io\.reactivex\.rxjava3:rxandroid|androidx\.|com\.google\.android\.|com\.google\.firebase|com\.google\.dagger:dagger-|com\.github\.bumptech|com\.squareup\.picasso|com\.google\.guava:listenablefuture|com\.google\.crypto\.tink)")
X = "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>"
for line in open(sys.argv[1]):
    g, a, v, p = line.strip().split(":")
    if not KEEP.match(f"{g}:{a}"):
        continue
    t = "<type>aar</type>" if p == "aar" else ""
    print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}{X}</dependency>")
