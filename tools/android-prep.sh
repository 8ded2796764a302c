#!/usr/bin/env bash
# Android steps that Gradle would do, for the Maven build (called by maven-antrun in generate-sources):
# copies the app's sources less build-excluded.txt, unpacks the AARs, runs Debian's aapt over the app's
# and the AARs' res/, writes the R classes and the test config Robolectric reads.
# Usage: android-prep.sh BASEDIR TARGET FRAMEWORK_RES_APK APP_PACKAGE
set -euo pipefail
base=$1; target=$2; framework=$3; pkg=$4
cd "$base"

# 1. App sources: src/main/java less the files that build-excluded.txt names (first word of a line).
rm -rf "$target/app-src"; cp -a src/main/java "$target/app-src"
{ grep -v '^\s*#' build-excluded.txt || true; } | awk 'NF {print $1}' | (cd "$target/app-src" && xargs -r rm -f --)

# 2. AARs: unpack each once; its classes go onto the class path (target/classes or test-classes).
unpack() { # aar-dir classes-dir
    local aar name dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar); dir="$target/aar/$name"
        local stamp="$2/META-INF/aar-extracted/$name"
        [ -e "$stamp" ] && [ -d "$dir" ] && continue
        rm -rf "$dir"; mkdir -p "$dir" "$2/META-INF/aar-extracted"
        unzip -q -o "$aar" -d "$dir"
        if [ -d "$dir/res" ]; then
            # aapt1 forms: <id name=/> items, no format= on android: attrs, forward ids as @+id/.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
                's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:)/<attr $1/g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/="\@id\//="\@+id\//g' {} +
        fi
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/MANIFEST.MF' -d "$2"
        for j in "$dir"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -x 'META-INF/MANIFEST.MF' -d "$2"; done
        touch "$stamp"
    done
}
unpack "$target/aar-files/main" "$target/classes"
unpack "$target/aar-files/test" "$target/test-classes"

# 3. aapt: the app's res first (the first -S wins), then each AAR's.
out="$target/aapt-out"; rm -rf "$out"; mkdir -p "$out"
args=(-S src/main/res)
libs=()
for aar in "$target/aar-files/main"/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
        lp=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$lp" ] && libs+=("$lp=$dir/R.txt")
    fi
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" -I "$framework" \
    -J "$out" --output-text-symbols "$out" -F "$target/resources.ap_" >"$out/aapt.log" 2>&1 \
    || { cat "$out/aapt.log"; exit 1; }

# 4. R classes for the app and for each library package, with the merged ids.
rm -rf "$target/generated-sources/aapt"
java "$base/tools/GenR.java" "$out/R.txt" "$target/generated-sources/aapt" "$pkg" "${libs[@]}"
