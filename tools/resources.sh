#!/bin/sh
# Resource step (run by Maven in generate-sources): unpacks the AARs, puts their classes on the
# class path (target/classes), links src/main/res with their res through Debian's aapt, writes the
# R sources and the binary resources, and Robolectric's test_config.properties.
set -e
T=${RES_OUT:-target}
mkdir -p target/aar target/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=""
for a in target/aars/*.aar; do
  n=$(basename "$a" .aar)
  d=target/aar/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  fi
  case "$n" in material-*) continue ;; esac
  [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && RES="$RES -S $d/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages com.pelverix.body:com.dotools.dtcommon:com.dotools.switchmodel:com.soundcloud.android.crop:androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.loader \
  -J $T/generated-sources/r -F $T/resources.ap_
P=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$P/$T/resources.ap_
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_custom_package=com.hfdllwlkeji.qylgrdapp
P
