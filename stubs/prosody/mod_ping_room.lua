-- Answers the app's custom room ping (urn:xmpp:ping-room), standing in for its chat backend's module: code 00 no room, 10 not in it, 11 in it.
local st = require "util.stanza";
local jid_bare = require "util.jid".bare;
local get_room_from_jid = module:depends("muc").get_room_from_jid;

module:hook("iq-get/bare/urn:xmpp:ping-room:ping", function (event)
    local origin, stanza = event.origin, event.stanza;
    local room = get_room_from_jid(jid_bare(stanza.attr.to));
    local code = "00";
    if room then
        code = "10";
        local sender = jid_bare(stanza.attr.from);
        for _, occupant in room:each_occupant() do
            if occupant.bare_jid == sender then
                code = "11";
            end
        end
    end
    origin.send(st.reply(stanza):tag("ping", { xmlns = "urn:xmpp:ping-room", code = code }));
    return true;
end);
