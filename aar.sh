#!/bin/sh -e
cd target
mkdir -p aar-x r
for a in dependency/*.aar; do
  unzip -qo "$a" -d "aar-x/${a#*/}"
  unzip -qo "aar-x/${a#*/}/classes.jar" -d classes
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -J r -F app.apk \
  -I /usr/share/android-framework-res/framework-res.apk $(printf -- '-S %s ' aar-x/*/res) \
  --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' aar-x/*/AndroidManifest.xml | paste -sd:)
javac -d classes $(find r -name R.java)
