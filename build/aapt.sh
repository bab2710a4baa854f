#!/bin/sh
# Makes R.java for the app and for each library package that has resources, and the resources
# apk that Robolectric's binary resources mode loads, with Debian's aapt. Then writes the
# test_config.properties through which Robolectric finds the manifest and that apk.
# Arguments: manifest, app res dir, the unpacked AAR resources (build/libs), R output dir,
# resources apk, test config file.
set -e
manifest=$1 appres=$2 aarres=$3 gen=$4 apk=$5 config=$6
args="" packages=""
for dir in "$aarres"/*/; do
	[ -d "$dir/res" ] && args="$args -S $dir/res"
	if [ -s "$dir/R.txt" ]; then
		pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
		packages="$packages${packages:+:}$pkg"
	fi
done
mkdir -p "$gen" "$(dirname "$apk")" "$(dirname "$config")"
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$appres" $args \
	-I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
	--extra-packages "$packages" -F "$apk"
cat > "$config" <<PROPS
android_merged_manifest=$(realpath "$manifest")
android_resource_apk=$(realpath "$apk")
android_custom_package=org.daldano.androidtv
PROPS
