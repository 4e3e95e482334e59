#!/bin/bash
# Run by Maven at generate-sources: fetches the libraries of libs.txt (group:artifact:version[:type],
# each without its dependencies) into target/aar, puts their classes on the class path
# (target/classes) and packages the resources with Debian's aapt.
set -e
mkdir -p target && cd target
mkdir -p classes/com/android/tools gen
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>libs</groupId><artifactId>libs</artifactId><version>1</version>'
  echo '<build><plugins><plugin><artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version>'
  echo '<configuration><outputDirectory>aar</outputDirectory><artifactItems>'
  while IFS=: read -r g a v t; do
    echo "<artifactItem><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${t:-jar}</type></artifactItem>"
  done < ../libs.txt
  echo '</artifactItems></configuration></plugin></plugins></build></project>'
} > libs.xml
mvn -q -B -f libs.xml dependency:copy
res=() packages=()
for f in aar/*.jar; do unzip -qo "$f" -d classes; done
for f in aar/*.aar; do
  d=${f%.aar}
  rm -rf "$d" && unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  if [ -d "$d/res" ]; then
    # aapt v1 knows neither <id name="x"/> in values files nor android:lStar.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g; /android:lStar/d' {} +
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && packages+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F resources.apk -J gen \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
# The app's own R is the hand-written one; androidx.core's code reads the lStar field removed above.
rm gen/ru/beltatix/audiogid/R.java
sed -i -E 's/^( *)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' gen/androidx/core/R.java
# Robolectric finds the manifest, the resources and the assets through this file.
cat > classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.apk
android_custom_package=ru.beltatix.audiogid
END
