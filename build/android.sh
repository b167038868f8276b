#!/usr/bin/env bash
# What Maven can't do for this Android project, run by pom.xml before compiling:
# unpacks each AAR (its classes.jar into target/classes), compiles src/main/res and the AARs' res
# with Debian's aapt into target/resources.ap_ for Robolectric, writes R for the library packages
# (the app's own R.java is committed), and builds the engine stand-in stubs/jni/Tuna.c into
# target/native/libTuna.so. Argument: the JDK's home, for the JNI headers.
set -euo pipefail
java_home=$1
cd "$(dirname "$0")/.."
out=$PWD/target

rm -rf "$out/aar-x" "$out/generated-sources/r"
mkdir -p "$out/aar-x" "$out/classes" "$out/generated-sources/r" "$out/native" "$out/test-classes/com/android/tools"
res=()
for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$out/aar-x/$name"
    if [ -f "$out/aar-x/$name/classes.jar" ]; then
        unzip -q -o "$out/aar-x/$name/classes.jar" -d "$out/classes"
    fi
    if [ -d "$out/aar-x/$name/res" ]; then
        res+=(-S "$out/aar-x/$name/res")
    fi
done

# Debian's aapt writes every R to the same R.java, so each library package gets a run of its own.
for package in androidx.core androidx.appcompat androidx.appcompat.resources; do
    mkdir -p "$out/generated-sources/r/$package"
    aapt package -f --auto-add-overlay \
        -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
        -I /usr/share/android-framework-res/framework-res.apk \
        -J "$out/generated-sources/r/$package" --custom-package "$package" \
        $([ "$package" = androidx.core ] && echo -F "$out/resources.ap_")
done

gcc -shared -fPIC -Wall -I"$java_home/include" -I"$java_home/include/linux" \
    stubs/jni/Tuna.c -o "$out/native/libTuna.so"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.alsavik.mm.sng.tuna
PROPS
