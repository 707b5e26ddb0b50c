#!/usr/bin/env bash
# Called by Maven (maven-antrun-plugin, generate-sources): unpacks the AAR dependencies,
# makes R.java and the resource package with Debian's aapt, and builds the JNI library.
# Arguments: local repository, main AARs (":"-separated), test AARs, java.home, native output folder.
set -euo pipefail
repo=$1 main_aars=$2 test_aars=$3 java_home=$4 native_dir=$5
out=target
res_args=(-S src/main/res)
packages=com.ui.dialog.styled.core

unpack() { # aar file, folder its classes go to
    local name=${1#"$repo"/}
    local dir=$out/aar/${name%.aar}
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    unzip -q -o "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    local package
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
    packages=$packages:$package
}

IFS=: read -ra list <<<"$main_aars"
for aar in "${list[@]}"; do unpack "$aar" $out/classes; done
IFS=: read -ra list <<<"$test_aars"
for aar in "${list[@]}"; do unpack "$aar" $out/test-classes; done

mkdir -p $out/generated-sources/r
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" -A src/main/assets \
    --extra-packages "$packages" \
    -J $out/generated-sources/r -F $out/trivia.ap_

mkdir -p "$native_dir"
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$native_dir/libnative-lib.so" src/main/cpp/native-lib.c
