#!/usr/bin/env bash
# Called by exec-maven-plugin at generate-sources (see pom.xml); also runnable by hand.
#   android-prep.sh classes TARGETDIR                 (module android-libs: AAR classes -> TARGETDIR/classes)
#   android-prep.sh res BASEDIR TARGETDIR FRAMEWORK_RES [MAX_RES_VERSION]   (module app)
# Input : TARGETDIR/aars/{main,test}/*.aar (copied there by maven-dependency-plugin copy-dependencies)
# Output: AAR classes.jar (+ libs/*.jar) unzipped, META-INF/*.kotlin_module included (Kotlin needs them for top-level functions), into TARGETDIR/classes (test AARs: test-classes),
#         R.java for the app and every library package -> TARGETDIR/generated-sources/aapt,
#         binary resource apk TARGETDIR/resources.ap_, and
#         TARGETDIR/test-classes/com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
MODE=${1:?mode}; shift
if [ "$MODE" = classes ]; then BASE=.; T=${1:?targetdir}; else
BASE=${1:?basedir}; T=${2:?targetdir}; FW=${3:-/usr/share/android-framework-res/framework-res.apk}
MAXV=${4:-${ANDROID_MAX_RES_VERSION:-}}; fi
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets
GEN=$T/generated-sources/aapt
APK=$T/resources.ap_
CFG=$T/test-classes/com/android/tools/test_config.properties

if [ "$MODE" = res ]; then
command -v aapt >/dev/null || { echo "android-prep: aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-prep: $FW missing" >&2; exit 1; }
fi

# --- 0. sources: src/main/java less the files named in out-of-build.txt (first field of each line),
#        plus the stand-ins of stubs/java -> TARGETDIR/java-src (javac, kapt and kotlinc all read it)
if [ "$MODE" = res ]; then
  JS=$T/java-src; LIST=$BASE/out-of-build.txt
  rm -rf "$JS" "$T/classes"; mkdir -p "$JS"
  ( cd "$BASE/src/main/java" && find . -type f | sed 's#^\./##' \
      | grep -vxFf <( [ -f "$LIST" ] && sed -n 's#^src/main/java/\([^ \t]*\).*#\1#p' "$LIST" ) \
      | tar -cf - -T - ) | tar -C "$JS" -xf -
  [ -d "$BASE/stubs/java" ] && cp -r "$BASE/stubs/java"/. "$JS"/
fi

# --- 1. classes of AARs onto the class path ------------------------------------------------
extract() { # $1 = aars subdir, $2 = classes dir
  local src=$T/aars/$1 dst=$2 stamp=$T/aars/$1.stamp
  [ -d "$src" ] || return 0
  mkdir -p "$dst"
  if [ ! -f "$stamp" ] || [ -n "$(find "$src" -maxdepth 1 -name '*.aar' -newer "$stamp" -print -quit)" ] \
     || [ ! -f "$dst/.aar-classes" ]; then
    rm -rf "$T/aars/$1-x"; mkdir -p "$T/aars/$1-x"
    shopt -s nullglob
    for a in "$src"/*.aar; do
      unzip -qo "$a" -d "$T/aars/$1-x/$(basename "$a" .aar)"
    done
    for d in "$T/aars/$1-x"/*/; do
      for j in "$d"classes.jar "$d"libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$dst"
      done
    done
    touch "$stamp" "$dst/.aar-classes"
  fi
}
if [ "$MODE" = classes ]; then extract main "$T/classes"; exit 0; fi
extract test "$T/test-classes"
# res mode needs the main AARs unpacked (no classes: those come from module android-libs)
if [ ! -f "$T/aars/main.stamp" ] || [ -n "$(find "$T/aars/main" -maxdepth 1 -name '*.aar' -newer "$T/aars/main.stamp" -print -quit)" ]; then
  rm -rf "$T/aars/main-x"; mkdir -p "$T/aars/main-x"
  for a in "$T"/aars/main/*.aar; do unzip -qo "$a" -d "$T/aars/main-x/$(basename "$a" .aar)" -x 'classes.jar' 'libs/*' || [ $? -eq 11 ]; done
  touch "$T/aars/main.stamp"
fi

# --- 2. resources: R.java + apk ---------------------------------------------------------------
ARGS=(); PKGS=()
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
# aapt v1 has no "navigation" resource type: app res is copied, res/navigation/*.xml become
# res/xml/*.xml, @navigation/ -> @xml/, and R.navigation.* is added to R.java as aliases (below)
NAVS=()
if [ -d "$RES" ]; then
  APPRES=$T/app-res
  if [ ! -d "$APPRES" ] || [ -n "$(find "$RES" -newer "$APPRES" -print -quit)" ]; then
    rm -rf "$APPRES"; mkdir -p "$APPRES"; cp -r "$RES"/. "$APPRES"/
    for nd in "$APPRES"/navigation*; do
      [ -d "$nd" ] || continue
      xd="$APPRES/xml${nd#"$APPRES"/navigation}"; mkdir -p "$xd"; mv "$nd"/*.xml "$xd"/; rmdir "$nd"
    done
    find "$APPRES" -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's{\@navigation/}{\@xml/}g'
  fi
  for f in "$RES"/navigation*/*.xml; do [ -f "$f" ] && NAVS+=("$(basename "$f" .xml)"); done
  ARGS+=(-S "$APPRES")
fi
# aapt v1 does not know some aapt2-only syntax that newer AARs use: rewrite a copy of their res
#   <id name="x"/>                       -> <item name="x" type="id"/>
#   <attr format=".." name="android:x"/> -> <attr name="android:x"/>   (constraintlayout 2.1.x)
#   <macro name="m">v</macro> + @macro/m -> v inlined                 (material 1.6+)
#   <dimen name="d">30%</dimen>          -> <item type="dimen" format="fraction">
#   "@id/x" in layouts etc.              -> "@+id/x"                    (forward references)
fixres() { # $1 = unpacked res dir, $2 = output dir
  rm -rf "$2"; mkdir -p "$2"; cp -r "$1"/. "$2"/
  # aapt2 accepts forward references @id/x to an id created later in the file, aapt v1 does not
  find "$2" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{"\@id/}{"\@+id/}g'
  local vals; vals=$(find "$2" -path '*/values*' -name '*.xml')
  [ -z "$vals" ] && return 0
  perl -0pi -e 's{<id\s+name="([^"]+)"\s*/>}{<item name="$1" type="id"/>}g;
                s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item name="$1" type="id"/>}g;
                s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>}{<attr name="$1"/>}g;
                s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>}{<attr name="$1"/>}g;
                s{<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g' $vals
  if grep -q '<macro' $vals; then
    perl -0ne 'while (/<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/sg) { print "$1\t$2\n" }' $vals > "$2.macros"
    perl -0pi -e 's{\s*<macro\s+name="[^"]+"\s*>.*?</macro>}{}sg' $vals
    find "$2" -name '*.xml' -print0 | xargs -0 perl -pi -e '
      BEGIN { open my $f, "<", "'"$2.macros"'"; while (<$f>) { chomp; my ($k,$v)=split /\t/,$_,2; $m{$k}=$v } }
      s{\@macro/([A-Za-z0-9_]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge'
  fi
}
for d in "$T"/aars/main-x/*/; do
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then
    n=$(basename "$d"); r=$T/aars/main-res/$n
    [ -d "$r" ] && [ "$r" -nt "${d}res" ] || fixres "${d}res" "$r"
    ARGS+=(-S "$r")
  fi
  # every library whose R.txt is not empty gets its own R class (non-namespaced, like AGP)
  if [ -s "${d}R.txt" ] || [ -d "${d}res" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
  fi
done
# the app's own R aliases (packages the code imports R from), from the pom
for p in ${R_EXTRA_PACKAGES//:/ }; do PKGS+=("$p"); done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
[ -n "$MAXV" ] && ARGS+=(--max-res-version "$MAXV")
[ -d "$ASSETS" ] && ARGS+=(-A "$ASSETS")

# re-run aapt only when an input is newer than the apk
if [ ! -f "$APK" ] || [ "$MANIFEST" -nt "$APK" ] || [ "$T/aars/main.stamp" -nt "$APK" ] \
   || { [ -d "$RES" ] && [ -n "$(find "$RES" -newer "$APK" -print -quit)" ]; } \
   || { [ -d "$ASSETS" ] && [ -n "$(find "$ASSETS" -newer "$APK" -print -quit)" ]; }; then
  rm -rf "$GEN"; mkdir -p "$GEN" "$(dirname "$CFG")"
  aapt package -f -m --auto-add-overlay \
    -M "$MANIFEST" -I "$FW" -J "$GEN" -F "$APK.tmp" \
    --extra-packages "$EXTRA" "${ARGS[@]}"
  mv "$APK.tmp" "$APK"
  if [ ${#NAVS[@]} -gt 0 ]; then
    # every R the code imports (the app's and the --extra-packages copies) gets R.navigation
    for RJ in "$GEN/${APP_PKG//.//}/R.java" "$GEN"/com/melrario/authenticator/R.java "$GEN"/res/R.java "$GEN"/resources/R.java; do
    [ -f "$RJ" ] || continue
    NAVS="${NAVS[*]}" perl -0pi -e '
      my %want = map { $_ => 1 } split / /, $ENV{NAVS}; my $cls = "";
      if (/public static final class xml \{(.*?)\n    \}/s) { my $b = $1;
        while ($b =~ /public static final int (\w+)=(0x[0-9a-f]+);/g) { $cls .= "        public static final int $1=$2;\n" if $want{$1} } }
      s{(public final class R \{\n)}{$1    public static final class navigation {\n$cls    }\n};' "$RJ"
    done
  fi
fi

mkdir -p "$(dirname "$CFG")"
cat > "$CFG" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
EOF
