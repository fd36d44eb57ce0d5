#!/usr/bin/env bash
# Makes a throw-away CA, the stub servers' TLS cert (all names in stubs/hosts + MUC components) and the billing stand-in's RSA key pair into $1.
set -euo pipefail
out=$1; [ -f "$out/truststore.jks" ] && exit 0
hosts=$(cd "$(dirname "$0")/.." && pwd)/stubs/hosts
mkdir -p "$out"; cd "$out"
san=$(awk '/^[^#]/ { printf ",DNS:%s", $2; if ($4 == "xmpp") printf ",DNS:muc.%s", $2 }' "$hosts")
for k in ca server billing; do openssl genpkey -algorithm RSA -pkeyopt rsa_keygen_bits:2048 -out $k.key 2>/dev/null & done; wait
openssl req -x509 -key ca.key -days 3650 -subj /CN=stub-ca -out ca.pem
keytool -importcert -noprompt -alias stub-ca -file ca.pem -keystore ts.tmp -storetype JKS -storepass changeit >/dev/null 2>&1 &
openssl req -new -key server.key -subj /CN=localhost -out server.csr
printf 'subjectAltName=IP:127.0.0.1%s\nkeyUsage=digitalSignature,keyEncipherment\nextendedKeyUsage=serverAuth\n' "$san" > server.ext
openssl x509 -req -in server.csr -CA ca.pem -CAkey ca.key -CAcreateserial -days 3650 -extfile server.ext -out server.pem 2>/dev/null
openssl pkcs12 -export -in server.pem -inkey server.key -certfile ca.pem -name server -passout pass:changeit -out server.p12
openssl pkey -in billing.key -pubout -out billing.pub
wait; mv ts.tmp truststore.jks
