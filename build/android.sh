#!/bin/bash
# Unpacks the aars that maven-dependency-plugin copied to target/aar (classes into target/classes), then
# runs Debian's aapt over our res and the libraries' res: one R.java per package and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target r=target/generated-sources/r
for a in $t/aar/*.aar; do
  d=${a%.aar}
  [ -d $d ] && continue
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $t/classes && rm -rf $t/classes/META-INF $t/classes/module-info.class
  # Rewrites of what aapt 10 refuses in today's aar resources.
  [ ! -d $d/res ] || find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g
    s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/"@id\//"@+id\//g' {} +
done
rm -rf $r && mkdir -p $r
a=(-M src/main/AndroidManifest.xml -S src/main/res)
for d in $t/aar/*/res; do a+=(-S $d); done
[ ! -d src/main/assets ] || a+=(-A src/main/assets)
aapt package -f --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk "${a[@]}" -J $r -F $t/resources.ap_
for p in com.fenbelix.wz.shibie $(for m in $t/aar/*/AndroidManifest.xml; do
    [ -s ${m%/*}/R.txt ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' $m; done); do
  mkdir -p $r/${p//.//} && sed "s/^package .*;/package $p;/" $r/R.java >$r/${p//.//}/R.java
done
rm $r/R.java
