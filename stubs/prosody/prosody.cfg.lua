-- Minimal config of a private prosody: the XMPP server that stands in for the chat vendor's Openfire.
-- start-prosody.sh copies it into its data dir, filling in @DIR@ and @PORT@. Loopback only, no TLS, no s2s.
run_as_root = true
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
certificates = "@DIR@/certs"
log = { info = "@DIR@/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { @PORT@ }
modules_enabled = { "roster"; "saslauth"; "disco"; "register"; "offline"; "ping"; "posix" }
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
authentication = "internal_hashed"
storage = "internal"

VirtualHost "localhost"
