# Unpacks every AAR into target/classes and builds R and the resource apk with Debian's aapt.
set -e
cd target
for f in dependency/*.aar; do unzip -qo $f -d ${f%.aar}; done
S= A= P=
for d in ../src/main dependency/*/; do
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d classes; done
  [ ! -d $d/res ] || S="$S -S $d/res"
  [ ! -d $d/assets ] || A="$A -A $d/assets"
  [ $d = ../src/main ] || P="$P:$(grep -o ' package="[^"]*' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
mkdir -p r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $S $A \
  -I /usr/share/android-framework-res/framework-res.apk -J r --extra-packages ${P#:} -F res.ap_
printf 'android_resource_apk=%s/res.ap_\nandroid_merged_manifest=%s/../src/main/AndroidManifest.xml\n' \
  $PWD $PWD > test-classes/com/android/tools/test_config.properties
