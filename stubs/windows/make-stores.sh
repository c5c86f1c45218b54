#!/bin/sh
# Makes the PKCS12 files behind the Windows certificate store stand-ins (see
# sun/security/mscapi/FileCertStore.java): DIR/Windows-MY.p12 (the key "user", CN=HOST,
# with its chain), DIR/Windows-ROOT.p12 (the trusted root "ca") and DIR/CAPI.p12 (both).
# Usage: make-stores.sh DIR PASSWORD [HOST]
set -e
dir=$1 pass=$2 cn=${3:-localhost}
[ -n "$dir" ] && [ -n "$pass" ] || { echo "usage: $0 DIR PASSWORD [HOST]" >&2; exit 2; }
mkdir -p "$dir" && cd "$dir"
rm -f ca.p12 ca.pem user.pem Windows-MY.p12 Windows-ROOT.p12 CAPI.p12
kt="keytool -storetype PKCS12 -storepass $pass -noprompt"
$kt -genkeypair -keystore ca.p12 -alias ca -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=Stand-in Root CA" -ext bc:c
$kt -exportcert -keystore ca.p12 -alias ca -rfc -file ca.pem
$kt -genkeypair -keystore Windows-MY.p12 -alias user -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=$cn"
$kt -certreq -keystore Windows-MY.p12 -alias user |
    $kt -gencert -keystore ca.p12 -alias ca -validity 3650 -rfc -outfile user.pem
$kt -importcert -keystore Windows-MY.p12 -alias ca -file ca.pem
$kt -importcert -keystore Windows-MY.p12 -alias user -file user.pem
cp Windows-MY.p12 CAPI.p12
$kt -delete -keystore Windows-MY.p12 -alias ca
$kt -importcert -keystore Windows-ROOT.p12 -alias ca -file ca.pem
rm -f ca.p12 ca.pem user.pem
