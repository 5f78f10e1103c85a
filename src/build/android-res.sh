#!/bin/sh
# Android resources for the Maven build; exec-maven-plugin runs it in generate-sources
# from the project root (by hand: sh src/build/android-res.sh, after mvn initialize has
# unpacked the PullToRefresh apklib to target/ptr). Needs Debian's aapt and
# android-framework-res. Writes, under target/:
#   generated-res/values/{ids,public}.xml  every R.id of the hand-kept R files, defined and
#       pinned; layout/drawable/dimen/integer pinned when src/main/res or the apklib's res defines the name
#   generated-sources/r/R.java             aapt's R of the app (no package dirs: see the pom)
#   generated-sources/r-lib/               aapt's R of com.handmark.pulltorefresh.library
#   resources.ap_                          compiled resources + manifest + assets
#   generated-test-resources/robolectric/com/android/tools/test_config.properties
set -eu
res=src/main/res ptr=target/ptr/res gen=target/generated-res rsrc=target/generated-sources/r
rlib=target/generated-sources/r-lib
cfg=target/generated-test-resources/robolectric/com/android/tools
mkdir -p $gen/values $rsrc $cfg

# type/name of what the res folders define: layout*/ and drawable*/ files, <dimen>/<integer> in values*/
{ for f in $res/layout*/* $res/drawable*/* $ptr/layout*/* $ptr/drawable*/*; do
    [ -f "$f" ] || continue; d=${f%/*}; d=${d##*/}; n=${f##*/}; echo "${d%%-*}/${n%%.*}"
  done
  cat $res/values*/*.xml $ptr/values/*.xml 2>/dev/null | grep -oE '<(dimen|integer) name="[^"]+"' |
    sed -E 's/<([a-z]+) name="([^"]+)"/\1\/\2/'
} | sort -u > target/res-defined.txt

awk -v ids=$gen/values/ids.xml -v pub=$gen/values/public.xml '
  BEGIN { h = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>"; print h > ids; print h > pub }
  FNR == NR { def[$0] = 1; next }
  /static final class/ { t = $0; sub(/.*class[ \t]+/, "", t); sub(/[^A-Za-z_].*/, "", t); next }
  /static final int/ {
    n = $0; sub(/.*final int[ \t]+/, "", n); v = n; sub(/[ \t=].*/, "", n); sub(/[^=]*=[ \t]*/, "", v); sub(/[ \t;].*/, "", v)
    if (t == "id") print "  <item type=\"id\" name=\"" n "\"/>" > ids
    if (t == "id" || (t "/" n) in def) print "  <public type=\"" t "\" name=\"" n "\" id=\"" v "\"/>" > pub
  }
  END { print "</resources>" > ids; print "</resources>" > pub }
' target/res-defined.txt src/main/java/com/sylazo/pub/R.java src/main/java/com/sylazo/pub/R.[234].java

assets=; [ -d src/main/assets ] && assets="-A src/main/assets"
# two packages: -m writes each R into its package folder; the app's goes to the top of $rsrc,
# where the compiler's exclude of the hand-kept com/sylazo/pub/R.java does not match it
rm -rf $rsrc $rlib; mkdir -p $rsrc $rlib
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S $res -S $gen -S $ptr --extra-packages com.handmark.pulltorefresh.library \
  $assets -J $rlib -F target/resources.ap_
mv $rlib/com/sylazo/pub/R.java $rsrc/R.java
rm -rf $rlib/com/sylazo   # the app keeps its own com.sylazo.pub.Manifest
find $rlib -name Manifest.java -delete

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.sylazo.pub\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" > $cfg/test_config.properties
