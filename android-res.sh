#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) after copy-dependencies put every AAR in <build dir>/aar.
# 1. unzips each AAR; its classes.jar (+ libs/*.jar) goes into <build dir>/classes -> on compile + test class path
# 2. aapt v1 compiles the app's res + every library res into resources.ap_ and writes R.java for the app
#    and for each library package that has resources (--extra-packages)
# 3. writes Robolectric's com/android/tools/test_config.properties (binary resources mode)
set -e
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
RES=""; PKGS=""
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $aar .aar)
  mkdir -p $d && unzip -qo $aar -d $d
  for j in $d/classes.jar $d/libs/*.jar; do
    if [ -f $j ]; then unzip -qo $j -d $T/classes; fi
  done
  if [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
# the first -S wins on a clash, so the app's res comes first
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -I $FRAMEWORK \
  -F $T/resources.ap_ --extra-packages ${PKGS#:}
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.teldavo.dajie
PROPS
