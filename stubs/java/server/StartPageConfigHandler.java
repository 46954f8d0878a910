package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stand-in for the app API's start page config (POST getAppStartPageConfig.Req): answers the guide pages and the
 * advert of the data file {@code api/getAppStartPageConfig.json}, each picture's address made absolute on the host
 * the request came to (the pictures are files of the data folder); a form without appUser is refused with "1111".
 */
public class StartPageConfigHandler implements StubServer.Handler {
    private final File file;

    public StartPageConfigHandler(File dataDir) {
        file = new File(dataDir, "api/getAppStartPageConfig.json");
    }

    @Override
    public StubServer.Reply handle(String path, byte[] body, Map<String, String> headers) throws Exception {
        if (ApiTreeHandler.form(body).get("appUser") == null) {
            return StubServer.Reply.json("{\"code\":\"1111\",\"msg\":\"appUser missing\"}");
        }
        JSONObject config = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        String base = "http://" + headers.get("Host") + "/";
        for (Object page : config.getJSONObject("guide").getJSONObject("platform").getJSONArray("config")) {
            absolute((JSONObject) page, base);
        }
        absolute(config.getJSONObject("advert").getJSONObject("platform"), base);
        JSONObject reply = new JSONObject(true);
        reply.put("code", "0000");
        reply.put("msg", "success");
        reply.put("data", config);
        return StubServer.Reply.json(reply.toJSONString());
    }

    private static void absolute(JSONObject picture, String base) {
        String page = picture.getString("page");
        if (!page.startsWith("http")) {
            picture.put("page", base + page);
        }
    }
}
