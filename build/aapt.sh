# Unpacks the AAR dependencies (classes into target/classes, res for aapt) and makes R.java for the app, the
# R packages its code imports and each library, and target/resources.ap_.
set -e
out=target; rm -rf $out/aar; mkdir -p $out/aar $out/classes $out/generated-sources/r
res=""; pkgs=""
for a in $(tr ':' '\n' < $out/aars.txt | grep '\.aar$'); do
  d=$out/aar/$(basename "$a" .aar); mkdir -p "$d"
  unzip -q -o "$a" 'classes.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $out/classes
  # The old support library's res repeats AndroidX's attrs in other formats: only its classes are used.
  case "$a" in */com/android/support/*) rm -rf "$d/res";; esac
  if [ -d "$d/res" ]; then
    find "$d/res" -path "*/values*/*.xml" -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res="$res -S $d/res"; pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -J $out/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $res \
  -I /usr/share/android-framework-res/framework-res.apk -F $out/resources.ap_ --extra-packages "com.melrevik.libclean:lib.common:com.zendevan$pkgs"
