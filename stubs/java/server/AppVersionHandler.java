package server;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the app API's version check (POST getAppVersion.Req): answers the latest version of the data file
 * {@code api/getAppVersion.json}; a form without the app's versionId is refused with code "1111".
 */
public class AppVersionHandler implements StubServer.Handler {
    private final File file;

    public AppVersionHandler(File dataDir) {
        file = new File(dataDir, "api/getAppVersion.json");
    }

    @Override
    public StubServer.Reply handle(String path, byte[] body, Map<String, String> headers) throws Exception {
        String form = URLDecoder.decode(new String(body, StandardCharsets.UTF_8), "UTF-8");
        if (!form.matches("(.*&)?versionId=[0-9]+(&.*)?")) {
            return StubServer.Reply.json("{\"code\":\"1111\",\"msg\":\"versionId missing\"}");
        }
        return StubServer.Reply.json(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
