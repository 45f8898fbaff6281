#!/bin/sh
# Called by pom.xml at generate-sources. Maven puts no AAR on a class path, so each AAR that
# maven-dependency-plugin copied to target/aar/{main,test} is unpacked here: its classes.jar into
# target/classes (main) or target/test-classes (test). Debian's aapt then makes R.java for the app
# and every AAR package with resources, and packs the resource APK that Robolectric loads through
# com/android/tools/test_config.properties.
set -e
T="$PWD/target"
FW=/usr/share/android-framework-res/framework-res.apk
res="-S src/main/res"
pkgs=""
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
for kind in main test; do
    classes="$T/classes"
    [ "$kind" = test ] && classes="$T/test-classes"
    for aar in "$T/aar/$kind"/*.aar; do
        [ -f "$aar" ] || continue
        dir="${aar%.aar}"
        rm -rf "$dir" && mkdir "$dir" && (cd "$dir" && jar xf "$aar")
        [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
        if [ "$kind" = main ] && [ -s "$dir/R.txt" ]; then
            [ -d "$dir/res" ] && res="$res -S $dir/res"
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
            pkgs="$pkgs${pkgs:+:}$pkg"
        fi
    done
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M src/main/AndroidManifest.xml \
    $res -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=to.land.jf.sunpillar.infogeolocation
EOF
