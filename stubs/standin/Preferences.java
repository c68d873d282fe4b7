/*
 * Part of the server stand-in (see Server): the settings the app sends when the user leaves its
 * settings screen (PRM) and the version check (UPD). PRM's payload is
 * "resultCount|defaultService|newsMode|autoUpdate|transferMode|readMode" (MainScreen.sendSettings);
 * it is acknowledged with a notice (a type-0 answer would be read as a list item). UPD (empty) is
 * answered with the newest version, as a text the app shows. The texts are in
 * stubs/data/preferences.txt.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.util.Map;

class Preferences implements Handler {

    public boolean handle(Server.Session session, String cmd, int type, String text, byte[] payload) throws IOException {
        if (cmd.equals("PRM")) {
            String[] fields = text.split("\\|");
            String[] services = texts(session).get("services").split("\\|");
            int service = fields.length > 1 && fields[1].matches("[0-9]+") ? Integer.parseInt(fields[1]) : -1;
            session.send("PRM", 113, texts(session).get("saved").replace("{count}", fields[0])
                    .replace("{service}", service >= 0 && service < services.length ? services[service] : ""));
        } else if (cmd.equals("UPD")) {
            Map<String, String> texts = texts(session);
            session.send("UPD", 0, texts.get("update").replace("{version}", texts.get("version"))
                    .replace("{released}", texts.get("released")).replace("{url}", texts.get("url")));
        } else {
            return false;
        }
        return true;
    }

    private static Map<String, String> texts(Server.Session session) throws IOException {
        return Server.readConfig(new File(session.server.data, "preferences.txt"));
    }
}
