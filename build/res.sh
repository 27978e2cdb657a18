#!/bin/bash
# Unpacks the AARs Maven copied to target/aar (classes into target/classes, res/ to aapt) and runs
# Debian's aapt 1 to write R into every package the code imports it from, plus the resource apk
# Robolectric reads through com/android/tools/test_config.properties (target/config/<app>).
set -e
T=target; A=$T/aar; S=""; P=""
mkdir -p $T/classes
for f in $A/*.aar; do d=${f%.aar}; rm -rf $d; mkdir -p $d; (cd $d && unzip -q ../$(basename $f)); unzip -q -o $d/classes.jar -d $T/classes
  if [ -d $d/res ]; then
    find $d/res -path '*values*' -name '*.xml' | xargs -r sed -i -E 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g; s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g'
    find $d/res -path '*layout*' -name '*.xml' | xargs -r sed -i 's/"@id\//"@+id\//g'
    S="$S -S $d/res"; fi
  P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"; done
P="$P:com.teltano.games:com.teltano.stimart:com.example.dynseolibrary:com.example.brimevel"
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
# One resource apk per app, each from its own manifest: the competition app's (src/main) and the
# platform app's (src/platform). The same resources give both the same ids, so R is written once,
# from the first; each app's Robolectric config stands in its own folder, never on a shared class path.
mkdir -p $T/generated-sources/r $T/r-platform
for app in competition:src/main platform:src/platform; do name=${app%%:*}; R=$T/generated-sources/r; [ $name = platform ] && R=$T/r-platform
  aapt package -f -m --auto-add-overlay -M ${app#*:}/AndroidManifest.xml -S src/main/res $S $ASSETS \
    -I /usr/share/android-framework-res/framework-res.apk -J $R -F $T/$name.ap_ --extra-packages ${P#:}
  mkdir -p $T/config/$name/com/android/tools
  printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' "$PWD/${app#*:}/AndroidManifest.xml" \
    "$PWD/$T/$name.ap_" "$(grep -o 'package="[^"]*"' ${app#*:}/AndroidManifest.xml | cut -d'"' -f2)" > $T/config/$name/com/android/tools/test_config.properties
done
ids() { grep 'public static final' $1/com/teltano/games/R.java; }
[ "$(ids $T/generated-sources/r)" = "$(ids $T/r-platform)" ] || { echo "res.sh: the two apps' resource ids differ" >&2; exit 1; }
