#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar, puts their classes on the class path,
# and runs Debian's aapt to make R.java and the resource apk that Robolectric reads.
set -euo pipefail
target="$1"
base="$(cd "$target/.." && pwd)"
aar="$target/aar"
mkdir -p "$target/classes" "$aar/test-classes"
for kind in main test; do
  dest="$target/classes"; [ "$kind" = test ] && dest="$aar/test-classes"
  for f in "$aar/$kind"/*.aar; do
    [ -e "$f" ] || continue
    d="${f%.aar}"
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
  done
done

# Libraries that read their own R at run time.
extra=""; res=()
for lib in com.android.support.support-compat:android.support.compat \
           com.android.support.support-media-compat:android.support.mediacompat \
           com.android.support.coordinatorlayout:android.support.coordinatorlayout \
           de.hdodenhof.circleimageview:de.hdodenhof.circleimageview \
           com.github.johnpersano.supertoasts:com.github.johnpersano.supertoasts; do
  dir="$aar/main/${lib%%:*}/res"
  [ -d "$dir" ] && { res+=(-S "$dir"); extra="$extra${extra:+:}${lib##*:}"; }
done

gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -J "$gen" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"

# Robolectric finds the app's manifest and resources through this file on the test class path.
cfg="$aar/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.norririx.walourseller
CFG
