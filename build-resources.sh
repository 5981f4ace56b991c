#!/usr/bin/env bash
# Puts the AARs' classes on the class paths and links all resources with Debian's aapt2 into
# target/resources.ap_ and R.java; writes the config that tells Robolectric where they are.
# Run by Maven from the project's root: build-resources.sh <framework-res.apk>
set -euo pipefail
framework=$1
base=$(pwd)
t=$base/target
rm -rf "$t/aar/x" "$t/res" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/res" "$t/generated-sources/r"

links=() packages=()
for kind in main test; do
    into=$t/classes
    [ "$kind" = test ] && into=$t/test-classes
    for aar in "$t/aar/$kind"/*.aar; do
        name=$(basename "$aar" .aar)
        x=$t/aar/x/$name
        mkdir -p "$x" && unzip -qo "$aar" -d "$x"
        for jar in "$x"/classes.jar "$x"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$into" -x 'META-INF/*'
        done
        if [ "$kind" = main ] && [ -d "$x/res" ]; then
            aapt2 compile --dir "$x/res" -o "$t/res/$name.zip"
            links+=(-R "$t/res/$name.zip")
            package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)
            if [ -s "$x/R.txt" ] && [ "$package" != androidx.cardview ]; then
                packages+=("$package")
            fi
        fi
    done
done

aapt2 compile --dir src/main/res -o "$t/res/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$t/resources.ap_" -I "$framework" --manifest src/main/AndroidManifest.xml \
    -A src/main/assets --java "$t/generated-sources/r" --extra-packages "$extra" \
    --auto-add-overlay "${links[@]}" -R "$t/res/app.zip"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.ralneno.iptrack
PROPS
