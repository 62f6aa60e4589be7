#!/usr/bin/env bash
# Android build steps that plain Maven lacks. Run by exec-maven-plugin at generate-sources,
# after maven-dependency-plugin copied every AAR (all scopes, transitive) to target/aars.
#   1. AARs whose classes still use android.support.* are jetified (Jetify.java);
#   2. every AAR's classes.jar (and libs/*.jar) is unpacked into target/classes, so the
#      Kotlin/Java compilers and Surefire see them (test-only AARs too; harmless here);
#   3. aapt (Debian's aapt 1) compiles src/main/res plus every AAR's res/ against
#      framework-res.apk into target/android/resources.ap_ and the app's R.java; every AAR
#      package and every extra package gets a thin R.java (target/generated-sources/r);
#   4. com/android/tools/test_config.properties (read by Robolectric) goes to target/test-classes;
#   5. a self-signed TLS key pair, trust store and hosts file for the HTTPS test server.
# Usage: android-prep.sh <basedir> <build dir> <stand-in server address> <app-package> <extra-R-packages, colon-separated> <jetifier classpath>
set -euo pipefail
BASE=$(cd "${1:?basedir}" && pwd)
mkdir -p "${2:?build dir}"
T=$(cd "$2" && pwd)
ADDR=${3:?stand-in server address}
APP_PKG=${4:?app package}
EXTRA=${5:-}
JETIFIER_CP=${6:-}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
X=$T/android/aar
GEN=$T/generated-sources/r
CLASSES=$T/classes

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "framework-res.apk not found at $FW (set ANDROID_FRAMEWORK_RES)" >&2; exit 1; }

rm -rf "$X" "$GEN" "$T/android/assets"
mkdir -p "$X" "$GEN" "$CLASSES" "$T/android/assets" "$T/test-classes/com/android/tools"

# 1. unpack; collect the AARs that reference android.support (androidx itself keeps such strings)
jetify=()
for aar in "$T"/aars/*.aar; do
  d=$X/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$d/classes"
  case $(basename "$aar") in androidx.*|com.google.android.material.*) continue ;; esac
  if [ -d "$d/classes" ] && grep -rlq 'android/support/' "$d/classes"; then
    jetify+=("$aar" "$d.jetified.aar")
  fi
done
if [ ${#jetify[@]} -gt 0 ]; then
  echo "android-prep: jetifying $(( ${#jetify[@]} / 2 )) AAR(s)"
  java -cp "$JETIFIER_CP" "$BASE/Jetify.java" "${jetify[@]}"
  for ((i = 1; i < ${#jetify[@]}; i += 2)); do
    d=${jetify[i]%.jetified.aar}
    rm -rf "$d"; unzip -q -o "${jetify[i]}" -d "$d"
    unzip -q -o "$d/classes.jar" -d "$d/classes"
  done
fi

# 2.+3. classes into target/classes; res dirs and packages for aapt. Third-party AARs first,
# androidx last: with several -S dirs aapt lets the first one win on duplicates.
res_args=(-S "$BASE/src/main/res")
pkgs=()
[ -n "$EXTRA" ] && IFS=: read -r -a pkgs <<< "$EXTRA"
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$T/android/assets/"
for d in $(ls -d "$X"/*/ | grep -v '/androidx\.') $(ls -d "$X"/androidx.*/ 2>/dev/null); do
  d=${d%/}
  [ -d "$d/classes" ] && cp -r "$d/classes/." "$CLASSES/"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$CLASSES"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt 1 does not know AAPT2-era syntax: <id name=".."/>, format= on android: attrs,
    # and forward references to ids (@id/x before any @+id/x).
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/android/assets/"
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
rm -f "$CLASSES"/META-INF/MANIFEST.MF "$CLASSES"/META-INF/*.SF "$CLASSES"/META-INF/*.RSA "$CLASSES"/META-INF/*.DSA

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" "${res_args[@]}" -A "$T/android/assets" \
  -I "$FW" -J "$GEN" -F "$T/android/resources.ap_"

# aapt --extra-packages would write a full copy of R.java (~3 MB here) per package. Instead the
# app's R keeps the only copy, with non-final nested classes, and every other package gets a
# thin R whose nested classes extend the app's: javac, kotlinc and the JVM resolve static
# fields through the superclass (library bytecode's getstatic androidx/appcompat/R$attr.x too).
app_r=$GEN/${APP_PKG//.//}/R.java
sed -i -E 's/^    public static final class ([a-z_]+) \{/    public static class \1 {/' "$app_r"
kinds=$(sed -n -E 's/^    public static class ([a-z_]+) \{.*/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${pkgs[@]}" | grep -v -x "$APP_PKG" | sort -u); do
  dir=$GEN/${pkg//.//}; mkdir -p "$dir"
  { echo "package $pkg;"; echo "public final class R {"
    for k in $kinds; do echo "  public static final class $k extends $APP_PKG.R.$k {}"; done
    echo "}"; } > "$dir/R.java"
done

# 4. Robolectric's build-system API: merged manifest + binary resource apk
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PKG
EOF

# 5. TLS material for the stand-in server (stubs/server): every host name the app calls
# (shared API host, AMap, WeChat, the COS bucket) -> the stand-in's loopback address via the hosts file
tls=$T/tls
HOSTS="www.service-host.example restapi.amap.com api.weixin.qq.com bangjiajia-1300000000.cos.ap-guangzhou.myqcloud.com"
if [ ! -f "$tls/truststore.p12" ]; then
  mkdir -p "$tls"
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=www.service-host.example -ext SAN=$(printf 'dns:%s,' $HOSTS)dns:localhost \
    -keystore "$tls/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit -noprompt >/dev/null 2>&1
  keytool -exportcert -alias server -keystore "$tls/server.p12" -storepass changeit -file "$tls/server.crt" >/dev/null 2>&1
  keytool -importcert -alias server -file "$tls/server.crt" -keystore "$tls/truststore.p12" \
    -storetype PKCS12 -storepass changeit -noprompt >/dev/null 2>&1
fi
printf '127.0.0.1 localhost\n%s %s\n::1 localhost\n' "$ADDR" "$HOSTS" > "$tls/hosts"
echo "android-prep: $(( ${#res_args[@]} / 2 )) res dirs; R for $APP_PKG + $(printf '%s\n' "${pkgs[@]}" | sort -u | wc -l) packages"
