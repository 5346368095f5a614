#!/usr/bin/env bash
# Resource step of the Maven build (pom.xml runs it with the build folder as its argument).
# Puts the classes of every unpacked AAR on the class path (the build's classes folder), then has
# Debian's aapt (apt-get install aapt android-framework-res) link the app's res/ with the AARs' res/,
# write R for com.daldato and for each AAR's package, and write the resource APK that Robolectric loads.
set -euo pipefail
out=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$out/aars
gen=$out/generated-sources/r
mkdir -p "$out/classes" "$gen"
res=()
packages=()
for aar in $(find "$aars" -name '*.aar' | sort); do
    dir=${aar%.aar}
    [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -qo "$aar" -d "$dir"; }
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
    done
    # AndroidX resources redefine the support library's attributes with other formats: aapt refuses them.
    case "${dir#"$aars"/}" in androidx/*) continue ;; esac
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -J "$gen" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" -A "$root/src/main/assets" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
# The sources hold com.daldato.Manifest already.
rm -f "$gen/com/daldato/Manifest.java"
