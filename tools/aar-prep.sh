#!/usr/bin/env bash
# Unpacks the AARs and the apklib that Maven copied to target/aar-files, puts their classes on the
# class path (target/classes, target/test-classes) and makes R.java and the resources apk with aapt.
# Usage: aar-prep.sh BASEDIR BUILDDIR
set -euo pipefail
base=$1; build=$2
files=$build/aar-files; out=$build/aar
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aar-prep: aapt missing (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$fw" ] || { echo "aar-prep: $fw missing (apt-get install android-framework-res)" >&2; exit 1; }
mkdir -p "$out" "$build/classes" "$build/test-classes"

unpack() { # archive dir
    if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && "${JAR:-jar}" xf "$1"); fi
}
changed=0
for scope in main test; do
    for a in "$files/$scope"/*.aar "$files/$scope"/*.apklib; do
        [ -e "$a" ] || continue
        d=$out/$scope/$(basename "${a%.*}")
        if [ ! -d "$d" ] || [ "$a" -nt "$d/.stamp" ]; then
            rm -rf "$d"; mkdir -p "$d"; unpack "$a" "$d"; touch "$d/.stamp"; changed=1
        fi
    done
done
stamp=$build/aar/.exploded
if [ $changed = 1 ] || [ ! -f "$stamp" ] || [ ! -d "$build/classes/android" ]; then
    for scope in main test; do
        dest=$build/classes; [ $scope = test ] && dest=$build/test-classes
        for d in "$out/$scope"/*/; do
            for j in "$d"classes.jar "$d"libs/*.jar; do
                [ -f "$j" ] && unpack "$j" "$dest"
            done
        done
    done
    touch "$stamp"
fi

# aapt: the app's res first, then each library's res as an overlay; R for the app and each library package
args=(-S "$base/src/main/res")
pkgs=()
for d in "$out"/main/*/; do
    [ -f "$d/AndroidManifest.xml" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        args+=(-S "$d/res"); pkgs+=("$pkg")
    fi
    [ -d "$d/assets" ] && args+=(-A "$d/assets")
done
[ -d "$base/src/main/assets" ] && args=(-A "$base/src/main/assets" "${args[@]}")
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$build/aapt-out"; mkdir -p "$build/aapt-out/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${args[@]}" \
    -J "$build/aapt-out/r" --extra-packages "$extra" -F "$build/resources.ap_"
mkdir -p "$build/generated-sources/r"
if ! diff -rq "$build/aapt-out/r" "$build/generated-sources/r" >/dev/null 2>&1; then
    rm -rf "$build/generated-sources/r"; mv "$build/aapt-out/r" "$build/generated-sources/r"
fi
echo "aar-prep: R for com.zenmemex.hdm $extra"
