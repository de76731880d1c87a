#!/usr/bin/env bash
# Unpacks the AAR dependencies' classes onto the class paths and builds the R classes and the resource
# table (aapt2 from Debian's aapt package, against Debian's framework-res.apk) for the module and its libraries.
# Called by Maven in generate-sources: android-resources.sh <local repository> <android-all version>
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
AAPT2=/usr/lib/android-sdk/build-tools/debian/aapt2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar-res $T/flat $T/generated-sources/r

unjar() { unzip -q -o "$1" -d "$2"; }
unpack() { # $1 = folder of copied AARs, $2 = classes folder
  for aar in $(find "$1" -name '*.aar' | sort); do
    name=$(basename "$aar" .aar)
    stamp=$T/aar-res/$name.unpacked
    [ -f "$stamp" ] && continue
    tmp=$T/aar-res/$name
    rm -rf "$tmp"; mkdir -p "$tmp"
    unzip -q -o "$aar" -d "$tmp"
    [ -f "$tmp/classes.jar" ] && unjar "$tmp/classes.jar" "$2"
    if [ -d "$tmp/libs" ]; then for j in "$tmp"/libs/*.jar; do unjar "$j" "$2"; done; fi
    touch "$stamp"
  done
}
unpack $T/aars/main $T/classes
unpack $T/aars/test $T/test-classes

# Library resources (main scope only): compile each AAR's res once.
overlays=(); packages=()
for aar in $(find $T/aars/main -name '*.aar' | sort); do
  name=$(basename "$aar" .aar); dir=$T/aar-res/$name
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ ! -f $T/flat/$name.zip ]; then
    # aapt2 here does not know android:lStar (API 31): drop it from the colour state lists.
    grep -rl 'android:lStar' "$dir/res" 2>/dev/null | xargs -r sed -i -e '/name="android:lStar"/d' -e 's/ *android:lStar="[^"]*"//g' || true
    $AAPT2 compile --dir "$dir/res" -o $T/flat/$name.zip
  fi
  overlays+=(-R $T/flat/$name.zip); packages+=("$pkg")
done

# The module's own resources.
rm -f $T/flat/project.zip
$AAPT2 compile --dir src/main/res -o $T/flat/project.zip
extra=$(IFS=:; echo "${packages[*]}")
rm -rf $T/generated-sources/r/*
link() { $AAPT2 link -I $FRAMEWORK --auto-add-overlay --non-final-ids "$@" "${overlays[@]}" -R $T/flat/project.zip; }
link --manifest src/main/AndroidManifest.xml --extra-packages "$extra" --java $T/generated-sources/r -o $T/module-resources.ap_
# Robolectric takes the activities it may start from the manifest inside the resource table: link it with the test manifest.
link --manifest src/test/AndroidManifest.xml -o $T/resources.ap_

# Robolectric reads the resource table and the manifest from here.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/test/AndroidManifest.xml
android_custom_package=com.vellazo.sdk.ui
PROPS
