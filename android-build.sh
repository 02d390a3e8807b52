#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes in target/classes, and has Debian's aapt make R (for the app
# and the libraries that read their own R) and the resource package that Robolectric reads.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
        done
    fi
done

# androidx.core's resources stand in for support-compat's: both define the same attributes.
libres=()
for lib in com.android.support.appcompat-v7 com.android.support.coordinatorlayout \
           com.android.support.support-media-compat com.airbnb.android.lottie androidx.core.core; do
    libres+=(-S "$(ls -d "$target"/aar/"$lib"-[0-9]*)/res")
done

aapt package -f -m -J "$target/generated-sources/r" -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${libres[@]}" --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:com.airbnb.lottie:androidx.core \
    -A "$root/src/main/assets" -I "$framework" -F "$target/poyectox.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/poyectox.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=apps.neo.poyectox
EOF
