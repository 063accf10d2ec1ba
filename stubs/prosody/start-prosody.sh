#!/bin/bash
# Stands in for the chat vendor's XMPP server: starts a private prosody on 127.0.0.1:$YST_XMPP_PORT (default 5299),
# data under $YST_PROSODY_DIR (default /tmp/yst-prosody-PORT), with the service-agent accounts of
# stubs/ystserver/agents.txt. Guests register in-band. Does nothing if the port is already listening.
set -e
here=$(cd "$(dirname "$0")" && pwd)
port=${YST_XMPP_PORT:-5299}
dir=${YST_PROSODY_DIR:-/tmp/yst-prosody-$port}
up() { (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; }
if up; then echo "prosody: already listening on 127.0.0.1:$port"; exit 0; fi
mkdir -p "$dir/data" "$dir/certs"
cfg="$dir/prosody.cfg.lua"
sed -e "s#@DIR@#$dir#g" -e "s#@PORT@#$port#g" "$here/prosody.cfg.lua" > "$cfg"
grep -v '^#' "$here/../ystserver/agents.txt" | while IFS='|' read -r com id name tell pwd; do
  [ -n "$id" ] && prosodyctl --config "$cfg" register "$id" localhost "$pwd"
done
prosody --config "$cfg" -D
for i in $(seq 50); do up && { echo "prosody: listening on 127.0.0.1:$port (data $dir)"; exit 0; }; sleep 0.2; done
echo "prosody: did not start, see $dir/prosody.log" >&2; exit 1
