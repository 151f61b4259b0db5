#!/bin/sh
# Packages src/main/res into target/resources.ap_ for Robolectric, each resource pinned to
# the number that R.java gives it. Run by Maven: package-resources.sh ANDROID_ALL_JAR MONITOR_AAR
set -e
mkdir -p target/generated-res/values target/test-classes/com/android/tools target/monitor
# one <public> a constant of R, read from R.java itself
find src/main/java -name R.java -exec awk '
    BEGIN { print "<resources>" }
    /static final class/ { type = $5 }
    /static final int/ { sub(";", "", $7); printf "    <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, $5, $7 }
    END { print "</resources>" }' {} + > target/generated-res/values/public.xml
# aapt takes the first -S as overlay, the last as base; it refuses a pinned name with no resource
aapt package -f -M src/main/AndroidManifest.xml -S target/generated-res -S src/main/res \
    -I "$1" -F target/resources.ap_
echo "android_resource_apk=$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
# androidx.test:monitor is an AAR: Maven leaves its classes off the test class path
cd target/monitor && jar xf "$2" classes.jar
