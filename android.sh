#!/usr/bin/env bash
# Run by the build: fetches the libraries below into the local repository ($1), unpacks them into
# target/classes, and makes R and resources.apk.
set -e
t=target; mkdir -p $t/aar $t/gen $t/classes/com/android/tools
while read g v x as; do for a in $as; do
  f=$1/${g//.//}/$a/$v/$a-$v.$x
  [ -f "$f" ] || curl -fsSo "$f" --create-dirs "https://repo.maven.apache.org/maven2/${f#$1/}"
  if [ $x = jar ]; then unzip -qo "$f" -d $t/classes; continue; fi
  d=$t/aar/$g.$a; unzip -qo "$f" -d $d
  unzip -qo $d/classes.jar -d $t/classes
  p+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ -d $d/res ] || continue
  res+=(-S $d/res)
  find $d/res -path '*/values*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/"android:lStar"/d' {} +
done; done <<'LIST'
androidx.compose.runtime 1.7.6 aar runtime-android runtime-saveable-android
androidx.compose.ui 1.7.6 aar ui-android ui-geometry-android ui-graphics-android ui-text-android ui-unit-android ui-util-android ui-test-android ui-test-junit4-android
androidx.compose.foundation 1.7.6 aar foundation-android foundation-layout-android
androidx.compose.animation 1.7.6 aar animation-android animation-core-android
androidx.compose.material 1.7.6 aar material-ripple-android
androidx.compose.material3 1.3.1 aar material3-android
androidx.activity 1.9.3 aar activity activity-compose
androidx.core 1.13.1 aar core core-ktx
androidx.lifecycle 2.8.7 jar lifecycle-common-jvm
androidx.lifecycle 2.8.7 aar lifecycle-runtime-android lifecycle-viewmodel-android lifecycle-runtime-compose-android lifecycle-viewmodel-compose-android lifecycle-viewmodel-savedstate
androidx.savedstate 1.2.1 aar savedstate
androidx.customview 1.0.0 aar customview-poolingcontainer
androidx.emoji2 1.3.0 aar emoji2
androidx.collection 1.4.4 jar collection-jvm
androidx.arch.core 2.2.0 jar core-common
androidx.arch.core 2.2.0 aar core-runtime
androidx.tracing 1.1.0 aar tracing
io.insert-koin 4.0.0 jar koin-core-jvm koin-core-viewmodel-jvm koin-compose-jvm
io.insert-koin 4.0.0 aar koin-android koin-androidx-compose
androidx.test 1.7.0 aar core
androidx.test 1.8.0 aar monitor
androidx.test.espresso 3.7.0 aar espresso-core espresso-idling-resource
org.hamcrest 1.3 jar hamcrest-library
org.jetbrains.kotlinx 1.8.1 jar kotlinx-coroutines-core-jvm kotlinx-coroutines-android kotlinx-coroutines-test-jvm
co.touchlab 2.1.0 jar stately-concurrency-jvm stately-strict-jvm stately-concurrent-collections-jvm
com.squareup.retrofit2 2.11.0 jar retrofit converter-gson
com.google.code.gson 2.10.1 jar gson
LIST
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${p#:} \
  -J $t/gen -F $t/resources.apk
javac -d $t/classes $(find $t/gen -name '*.java')
echo "android_resource_apk=$PWD/$t/resources.apk" > $t/classes/com/android/tools/test_config.properties
