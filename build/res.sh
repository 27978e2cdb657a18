#!/bin/bash
# Unpacks the AARs Maven copied to target/aar (classes into target/classes, res/ to aapt) and runs
# Debian's aapt 1 to write R into every package the code imports it from, plus the resource apk
# Robolectric reads through com/android/tools/test_config.properties.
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
mkdir -p $T/generated-sources/r $T/classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${P#:}
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.teltano.stimart.concours\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/classes/com/android/tools/test_config.properties
