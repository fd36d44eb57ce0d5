-- Prosody config standing in for the app's chat server; run: BUILD_DIR=<abs build dir> prosody -F --config <abs path of this file>.
local build = ENV_BUILD_DIR
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
component_ports = { }
log = { info = "*console" }
data_path = build .. "/prosody-data"
plugin_paths = { CFG_CONFIGDIR }
storage = "memory"
authentication = "internal_hashed"
allow_registration = true
c2s_require_encryption = true
certificates = build .. "/certs"
ssl = { certificate = build .. "/certs/server.pem", key = build .. "/certs/server.key" }
modules_enabled = { "roster", "saslauth", "tls", "disco", "register", "ping" }
modules_disabled = { "s2s" }

-- One chat domain per "# xmpp" line of stubs/hosts, each with its rooms on muc.<domain>.
for line in io.lines(CFG_CONFIGDIR .. "/../hosts") do
    local domain = line:match("^%S+%s+(%S+)%s+# xmpp")
    if domain then
        VirtualHost(domain)
        Component("muc." .. domain)("muc")
            modules_enabled = { "ping_room" }
            muc_room_locking = false
    end
end
