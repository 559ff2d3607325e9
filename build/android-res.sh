#!/usr/bin/env bash
# Android resource + aar step of the Maven build (exec-maven-plugin, generate-sources). Needs: aapt android-framework-res unzip
# In : target/aar-files/*.aar (copy-dependencies), src/main/AndroidManifest.xml, src/main/res, [src/main/assets]
# Out: target/classes/ (all aar classes.jar + libs/*.jar), target/generated-sources/r/**/R.java (app + library
#      packages), target/resources.ap_ (compiled resources for Robolectric), target/aar/ (unzipped, patched aars)
set -euo pipefail
BASE=${1:?usage: android-res.sh <project basedir>}
T="$BASE/target"
AAR="$T/aar"
GEN="$T/generated-sources/r"
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# target/classes is rebuilt from scratch every run (kotlinc/javac recompile everything anyway, R changes)
rm -rf "$GEN" "$AAR" "$T/classes"; mkdir -p "$GEN" "$AAR" "$T/classes"
for f in "$T"/aar-files/*.aar; do
  unzip -qo "$f" -d "$AAR/$(basename "$f" .aar)"
done

# aapt v1 (Android 10) does not know the <id name="x"/> tag of newer libraries: rewrite to <item type="id">.
find "$AAR" -path '*/res/values*' -name '*.xml' -exec \
  sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
# framework-res.apk is API 29; androidx.core >= 1.7 declares <attr name="android:lStar"/> (API 31) in
# styleable ColorStateListItem. Drop it for aapt; R.styleable.ColorStateListItem_android_lStar is
# re-added after aapt as an alias of ColorStateListItem_lStar (its app-namespace twin).
find "$AAR" -path '*/res/values*' -name '*.xml' -exec \
  sed -i '/<attr name="android:lStar"[[:space:]]*\/>/d' {} +

res=(-S "$BASE/src/main/res")   # first -S wins: app resources override library ones
pkgs=()
for d in "$AAR"/*/; do
  d=${d%/}
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then   # library has resources -> its classes reference <package>.R
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

extra=$(IFS=:; echo "${pkgs[*]}")
if ! aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${res[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  ${extra:+--extra-packages "$extra"} \
  -F "$T/resources.ap_" >"$T/aapt.log" 2>&1; then
  cat "$T/aapt.log" >&2; exit 1
fi
grep -v '^nothing matches overlay file .*watch-v20' "$T/aapt.log" || true   # play-services-base: harmless

find "$GEN" -name R.java -exec \
  sed -i 's/^\([[:space:]]*\)public static final int ColorStateListItem_lStar *= *\([0-9]*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +
echo "android-res: $(( ${#res[@]} / 2 )) res dirs -> target/resources.ap_; R.java for the app + ${#pkgs[@]} library packages"
