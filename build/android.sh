#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar into target/classes, then lets Debian's aapt
# make R (for the app and each library package) and the resource package that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES="-S src/main/res -S stubs/android/res"
PKGS="com.flyco.tablayout:com.bravivio.base.link:com.bravivio.base.mediaplayer:com.bravivio.android.base"
for aar in $T/aar/*.aar; do
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
        done
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        PKGS="$PKGS:$p"
        # androidx.core repeats the support library's attributes in another format: only its ids
        # are added, the rest of its R is made from the support library's resources.
        case $p in
            androidx.*)
                mkdir -p $T/androidx-res/values
                { echo '<resources>'; grep 'type="id"' "$d/res/values/values.xml"; echo '</resources>'; } \
                    > $T/androidx-res/values/ids.xml
                RES="$RES -S $T/androidx-res" ;;
            *) RES="$RES -S $d/res" ;;
        esac
    fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml $RES -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.bravivio.bravivio_bjq
PROPS
