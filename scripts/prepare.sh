#!/usr/bin/env bash
# Android part of the build (pom.xml calls it in generate-sources, after the sources are copied).
#   Each AAR of TARGET/aar-files is unpacked into TARGET/aars/NAME (classes.jar, libs, res, manifest)
#   and its classes into TARGET/classes, where both compilers and the tests find them.
#   Debian's aapt makes R.java into TARGET/generated-sources/r: for the manifest's package, every AAR's package, and
#   every package that a file in the build takes R from (imported, or its own package);
#   TARGET/resources.ap_: the resource package that Robolectric loads, named in
#   TARGET/test-classes/com/android/tools/test_config.properties.
# Usage: scripts/aapt.sh TARGET FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
cd "$(dirname "$0")/.."
manifest=src/main/AndroidManifest.xml
mkdir -p "$target/aars" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  [ -e "$f" ] || continue
  dir="$target/aars/$(basename "$f" .aar)"
  [ -f "$dir/.unpacked" ] && continue
  unzip -q -o "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || [ $? -eq 11 ]
  # aapt2's <id name="x"/> is <item type="id" name="x"/> to Debian's aapt.
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' {} +
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then
      unzip -q -o "$jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]
      # Kotlin finds top-level functions (lifecycleScope, ...) through the .kotlin_module files.
      unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || [ $? -eq 11 ]
    fi
  done
  touch "$dir/.unpacked"
done

main_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)

res=(-S src/main/res)
packages=()
# The support library (android.support.*) was renamed to AndroidX with the same resources: its AARs
# give their classes and R packages, their resources stand in the AndroidX AARs.
for aar in "$target"/aars/*/; do
  [ -f "$aar/AndroidManifest.xml" ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  packages+=("$package")
  case $package in android.support.*) continue ;; esac
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then res+=(-S "$aar/res"); fi
done
# Packages whose R the sources use: "import a.b.R;" or "import a.b.R.x", and R.kind.name used
# without an import of any R (the file's own package).
while read -r p; do packages+=("$p"); done < <(
  grep -rhoE '^import +[A-Za-z0-9_.]+\.R(\.[A-Za-z0-9_.*]+)? *(;|$)' "$target/src" 2>/dev/null |
    sed -E 's/^import +//; s/\.R(\..*)?;?$//; s/ *;?$//' | sort -u)
while read -r f; do
  grep -qE '^import +[A-Za-z0-9_.]+\.R( |;|$)' "$f" && continue
  sed -n 's/^package \([A-Za-z0-9_.]*\).*/\1/p' "$f" | head -1
done < <(grep -rlE '(^|[^A-Za-z0-9_.])R\.(id|layout|string|drawable|color|dimen|style|styleable|array|anim|attr|raw|menu|xml|integer|bool|mipmap|plurals|animator|interpolator|font)\.' "$target/src" 2>/dev/null) \
  > "$target/r-own-packages.txt"
while read -r p; do [ -n "$p" ] && packages+=("$p"); done < "$target/r-own-packages.txt"
# R named with its package in the code (androidx.navigation.ui.R.id.container).
while read -r p; do packages+=("$p"); done < <(
  grep -rhoE '(^|[^A-Za-z0-9_.])([a-z][a-z0-9_]*\.)+R\.(id|layout|string|drawable|color|dimen|style|styleable|array|anim|attr)\.' "$target/src" 2>/dev/null |
    sed -E 's/^[^a-z]//; s/\.R\..*$//' | grep -vx android | sort -u)

extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | grep -vxF "$main_package" | sort -u | paste -sd: -)
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework" "${res[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$target/resources.ap_"
# The renamed R classes that the code uses beside R: each nested class ALIAS=TYPE below is a copy
# of the main package R's class TYPE (an empty class where R has none of that type); "*" copies
# all of R's classes under their own names.
r_java="$target/generated-sources/r/${main_package//.//}/R.java"
while read -r cls aliases; do
  out="$target/generated-sources/r/${cls//.//}.java"
  mkdir -p "$(dirname "$out")"
  awk -v pkg="${cls%.*}" -v name="${cls##*.}" -v aliases="$aliases" '
    /^    public static final class [A-Za-z0-9_]+ \{/ { type = $5; types[++count] = type; block[type] = ""; next }
    type != "" && /^    }/ { type = ""; next }
    type != "" { block[type] = block[type] $0 "\n" }
    END {
      printf "package %s;\n\npublic final class %s {\n", pkg, name
      n = split(aliases, list, " ")
      if (list[1] == "*") {
        for (i = 1; i <= count; i++) printf "    public static final class %s {\n%s    }\n", types[i], block[types[i]]
      }
      for (i = (list[1] == "*") ? 2 : 1; i <= n; i++) {
        split(list[i], pair, "=")
        printf "    public static final class %s {\n%s    }\n", pair[1], block[pair[2]]
      }
      print "}"
    }' "$r_java" > "$out"
done <<'ALIASES'
unnamed.ResourceIds Id=id id=id IdRes=id Str=string string=string str=string Strings=string StringRes=string Drawable2=drawable drawable=drawable drawable2=drawable Layout2=layout layout=layout Layout=layout LayoutRes=layout ColorRes=color color=color Color=color Dimen=dimen dimen=dimen AnimResIds=anim anim=anim StyleIds=style style=style Style=style styleable=styleable Styleable=styleable array=array Array=array ArrayRes=array ArrayIds=array
unnamed.R * drawable2=drawable layout2=layout styleable2=styleable
unnamed.StyleableIds Attrs=styleable Styleable=styleable styleable=styleable
unnamed.AppResources styleable=styleable Styleable=styleable Styles=style
unnamed.px f=drawable id=id Id=id layout=layout Layout2=layout string=string Str=string
ALIASES

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$main_package
PROPS
