#!/bin/sh
# Links src/main/res (and the resources of every AAR dependency) with Debian's aapt2 into
# <build>/resources.ap_, generates the R classes of the AAR packages, and keeps every id of the
# committed R.java: ids are pinned with --stable-ids, and the build fails if one moved.
# Also unpacks the AARs' classes into <build>/classes and writes Robolectric's test_config.properties.
# Usage: sh link-resources.sh <build dir> <framework-res.apk>
set -e
B=$1
FW=$2
BASE=$(cd "$(dirname "$0")" && pwd)
APP_R=$BASE/src/main/java/com/draderia/connect/R.java
rm -rf "$B/aar" "$B/flat" "$B/generated-sources/r"
mkdir -p "$B/aar" "$B/flat" "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
pkgs=""
for a in "$B"/aar-files/*.aar; do
    n=$(basename "$a" .aar)
    d=$B/aar/$n
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$B/classes" -x 'META-INF/*' 2>/dev/null; fi
    for j in "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$B/classes" -x 'META-INF/*' 2>/dev/null; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        aapt2 compile --dir "$d/res" -o "$B/flat/$n.zip"
    fi
    if [ -s "$d/R.txt" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        pkgs="$pkgs${pkgs:+:}$p"
    fi
done
aapt2 compile --dir "$BASE/src/main/res" -o "$B/flat/app.zip"

# "com.draderia.connect:anim/slide_in_left = 0x7f01002e" for every id of the committed R.java.
ids() {
    sed -n -e 's/.*static final class \([a-z]*\) .*/\1/p' \
        -e 's/.*static \(final \)\{0,1\}int \([A-Za-z0-9_]*\) *= *\(0x[0-9a-fA-F]*\);.*/\2 \3/p' "$1" |
        awk 'NF == 1 { t = $1 } NF == 2 { print "com.draderia.connect:" t "/" $1 " = " $2 }'
}
ids "$APP_R" > "$B/stable-ids.txt"

libs=""
for f in "$B"/flat/*.zip; do
    case "$f" in */app.zip) ;; *) libs="$libs -R $f" ;; esac
done
# shellcheck disable=SC2086
aapt2 link -o "$B/resources.ap_" -I "$FW" --manifest "$BASE/src/main/AndroidManifest.xml" \
    -A "$BASE/src/main/assets" --auto-add-overlay $libs -R "$B/flat/app.zip" \
    --stable-ids "$B/stable-ids.txt" --java "$B/generated-sources/r" --extra-packages "$pkgs"

# Every resource that R.java names and the project defines must have R.java's id.
GEN_R=$B/generated-sources/r/com/draderia/connect/R.java
ids "$GEN_R" | LC_ALL=C sort > "$B/linked-ids.txt"
LC_ALL=C sort "$B/stable-ids.txt" > "$B/stable-ids.sorted"
# names that both define, with a different id
moved=$(LC_ALL=C join -j 1 -o 1.1,1.3,2.3 "$B/stable-ids.sorted" "$B/linked-ids.txt" | awk '$2 != $3')
if [ -n "$moved" ]; then
    echo "Resource ids differ from R.java:" >&2
    echo "$moved" >&2
    exit 1
fi
rm "$GEN_R"

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$BASE/src/main/AndroidManifest.xml" "$B/resources.ap_" > "$B/test-classes/com/android/tools/test_config.properties"
