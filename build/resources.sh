#!/usr/bin/env bash
# Unpacks each AAR, puts its classes on the class path (target/classes) and makes R and the
# resource file with Debian's aapt from src/main/res, stubs/res (the stand-ins' attributes),
# the AARs' res and src/main/assets.
# Arguments: <folder of AARs> <folder for R sources> <target folder>
set -euo pipefail
aars=$1 gen=$2 target=$3
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$gen" src/main/assets
res=() packages=(com.lany.banner com.lcw.library.imagepicker com.qq.mid com.willy.ratingbar)
for aar in "$aars"/*.aar; do
    dir=${aar%.aar} manifest=${aar%.aar}/AndroidManifest.xml
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
    --extra-packages "$extra" -F "$target/resources.ap_"
# The tree already holds com/app/android/mingcol/wejoin/Manifest.java.
find "$gen" -name Manifest.java -delete
