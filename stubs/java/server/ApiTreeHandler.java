package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app API's meta tree (POST getApiTree.Req): answers the new-format tree of the data file
 * {@code tree_new.json}, its baseUrl made absolute on the host the request came to. When the form's metaVersion is
 * the tree's version already, data is {@code {}} (the app keeps its cached tree); a form without the app's
 * versionId is refused with code "1111".
 */
public class ApiTreeHandler implements StubServer.Handler {
    private final File file;

    public ApiTreeHandler(File dataDir) {
        file = new File(dataDir, "tree_new.json");
    }

    @Override
    public StubServer.Reply handle(String path, byte[] body, Map<String, String> headers) throws Exception {
        Map<String, String> form = form(body);
        if (!String.valueOf(form.get("versionId")).matches("[0-9]+")) {
            return StubServer.Reply.json("{\"code\":\"1111\",\"msg\":\"versionId missing\"}");
        }
        JSONObject tree = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        if (tree.getString("version").equals(form.get("metaVersion"))) {
            tree = new JSONObject();
        } else if (!tree.getString("baseUrl").startsWith("http")) {
            tree.put("baseUrl", "http://" + headers.get("Host") + "/" + tree.getString("baseUrl"));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("code", "0000");
        reply.put("msg", "success");
        reply.put("data", tree);
        return StubServer.Reply.json(reply.toJSONString());
    }

    /** The fields of a form body (application/x-www-form-urlencoded). */
    static Map<String, String> form(byte[] body) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        for (String field : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(field.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
