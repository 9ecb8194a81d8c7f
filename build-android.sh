#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run in generate-sources (see pom.xml):
#  - unzips the support-library AARs' classes onto the class paths,
#  - makes R with Debian's aapt from src/main/res and the AARs' res, and the resource APK,
#  - writes the app's BuildConfig (url, fi, sssa, sssb from the pom's properties) and its build
#    date and time (the string build_date_time),
#  - writes the config that tells Robolectric where the resources and manifest are.
# Usage: build-android.sh URL FI SSSA SSSB
set -euo pipefail
cd "$(dirname "$0")"
root=$(pwd)
target=$root/target
gen=$target/generated-sources/r
url=$1 fi=$2 sssa=$3 sssb=$4
mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools" "$gen"

# The app's own R packages: the app package and each feature package that uses R unqualified.
app_pkg=com.telvatra.godough.core
app_extra="com.telvatra.godough.core.about com.telvatra.godough.core.accounts
	com.telvatra.godough.core.accounts.creditcard com.telvatra.godough.core.ach
	com.telvatra.godough.core.alerts com.telvatra.godough.core.cards com.telvatra.godough.core.locations
	com.telvatra.godough.core.login com.telvatra.godough.core.login.twofactor com.telvatra.godough.core.p2p
	com.telvatra.godough.core.payments com.telvatra.godough.core.payments.model
	com.telvatra.godough.core.payments.payees com.telvatra.godough.core.payments.payments
	com.telvatra.godough.core.prefmenu com.telvatra.godough.core.prefmenu.twofactor
	com.telvatra.godough.core.prefmenu.widgets com.telvatra.godough.core.rda
	com.telvatra.godough.core.session com.telvatra.godough.core.transfers com.telvatra.godough.core.widgets
	com.telvatra.godough.core.wires"

# unpack AAR into_dir: its classes.jar and libs/*.jar go into into_dir; echoes the unpacked folder
unpack() {
	local aar=$1 into=$2 dir
	dir=$target/aars/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
	if [ ! -f "$dir/.done" ]; then
		rm -rf "$dir" && mkdir -p "$dir"
		unzip -q -o "$aar" -d "$dir"
		touch "$dir/.done"
	fi
	if [ ! -f "$dir/.copied-$(basename "$into")" ]; then
		for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
			[ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$into"
		done
		touch "$dir/.copied-$(basename "$into")"
	fi
	echo "$dir"
}

# The build's date and time, which About shows, as a resource of its own.
mkdir -p "$target/generated-res/values"
cat > "$target/generated-res/values/build_info.xml" <<EOF
<?xml version="1.0" encoding="utf-8"?>
<resources>
	<string name="build_date_time">$(date '+%Y-%m-%d %H:%M:%S')</string>
</resources>
EOF
res_args=(-S "$root/src/main/res" -S "$target/generated-res")
extra=$(echo $app_extra | tr ' ' ':')
main_aars=$(tr ':' ' ' < "$target/aars-main.txt")
for aar in $main_aars; do
	dir=$(unpack "$aar" "$target/classes")
	if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
		res_args+=(-S "$dir/res")
		pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
		extra="$extra:$pkg"
	fi
done
for aar in $(tr ':' ' ' < "$target/aars-test.txt"); do
	case " $main_aars " in *" $aar "*) continue ;; esac
	unpack "$aar" "$target/test-classes" > /dev/null
done

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk -J "$gen" --extra-packages "$extra" \
	-F "$target/resources.ap_"

mkdir -p "$gen/${app_pkg//.//}"
cat > "$gen/${app_pkg//.//}/BuildConfig.java" <<EOF
package $app_pkg;

/** Made by build-android.sh from the pom's properties; BuildConfigReader reads these fields. */
public final class BuildConfig {
	public static final String url = "$url";
	public static final int fi = $fi;
	public static final String sssa = "$sssa";
	public static final String sssb = "$sssb";
}
EOF

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=$app_pkg
EOF
