// Stand-in for the payment server (rc-server/openpay/trans and /query, the signature upload v2/upload),
// which cannot be had here. It opens each request with the DSSDKNativeSupport stand-in and answers from
// what it was asked and what it has seen since it started: orders, payments, each merchant's balance.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dianshua.paysdk.jni.DSSDKNativeSupport;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Requests to trans and query are the SDK's envelope {sign, aesKey, body, bizCode, ...}: the body is
 * opened with aesKey and its signature checked, then the bizCode is answered. A reply is
 * {code, message} with, on success, "body" (plain JSON; the YK_001 order encrypted, with its "key") or
 * "data" (the upload path, the YK_002 slip). Orders carry their amount (cents) in the merchant message,
 * a JSON object {"amount", "orderId", "merchantName"}. Any refusal has a code other than "0000".
 */
public class PayServer implements StubServer.Handler {
    private static final Pattern PAN = Pattern.compile("(\\d{12,19})(?:[=Dd](\\d{4}))?");
    private final DSSDKNativeSupport crypto = DSSDKNativeSupport.getInstance();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Long> balances = new HashMap<>();
    private final Map<String, byte[]> signatures = new HashMap<>();
    private int serial = 0;

    static class Order {
        String sysOrderId, orderId, merchantCode, merchantName, transNo;
        long amount;
        int[] rnd;
        boolean paid;
    }

    static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void register(StubServer server) {
        PayServer pay = new PayServer();
        server.on("rc-server/openpay/trans", pay).on("rc-server/openpay/query", pay).on("v2/upload", pay);
    }

    @Override
    public synchronized StubServer.Reply handle(String path, byte[] body, Map<String, String> headers) {
        JSONObject reply;
        try {
            JSONObject envelope = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            reply = path.endsWith("v2/upload") ? upload(envelope) : answer(envelope);
            reply.put("code", "0000");
        } catch (Refusal r) {
            reply = new JSONObject();
            reply.put("code", r.code);
            reply.put("message", r.getMessage());
        } catch (RuntimeException e) {
            reply = new JSONObject();
            reply.put("code", "9000");
            reply.put("message", "报文格式错误");
        }
        return StubServer.Reply.json(reply.toJSONString());
    }

    private JSONObject answer(JSONObject envelope) throws Refusal {
        String plain;
        try {
            plain = crypto.getDecryptContent(envelope.getString("aesKey"), envelope.getString("body"));
        } catch (RuntimeException e) {
            throw new Refusal("9002", "报文解密失败");
        }
        if (!crypto.getSignStr(plain).equals(envelope.getString("sign"))) {
            throw new Refusal("9001", "签名验证失败");
        }
        JSONObject req = JSON.parseObject(plain);
        String bizCode = String.valueOf(envelope.getString("bizCode"));
        switch (bizCode) {
            case "YK_001":
                return encrypted("下单成功", keyboardOrder(newOrder(req)));
            case "WK_001":
                return plain("下单成功", orderJson(newOrder(req)));
            case "YK_002":
                return cardPay(req);
            case "WK_002":
                return plain("支付成功", pay(req, null));
            case "WK_014":
                String authCode = String.valueOf(req.getString("authCode"));
                if (!authCode.matches("62\\d{14,17}")) {
                    throw new Refusal("2008", "付款码无效");
                }
                return plain("支付成功", pay(req, authCode));
            case "QB_001":
            case "QB_002":
                return plain("查询成功", wallet(req));
            case "WD_001":
                return plain("提现已受理", withdraw(req));
            default:
                throw new Refusal("9004", "不支持的业务:" + bizCode);
        }
    }

    private JSONObject upload(JSONObject envelope) throws Refusal {
        String inner = envelope.getString("body");
        if (!crypto.getSignEncryptContentStr(inner).equals(envelope.getString("sign"))) {
            throw new Refusal("9001", "签名验证失败");
        }
        JSONObject req = JSON.parseObject(inner);
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(req.getString("handSign"));
        } catch (RuntimeException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            throw new Refusal("2009", "签名图片无效");
        }
        String path = "sign/" + req.getString("merchantId") + "/" + (++serial) + ".png";
        signatures.put(path, image);
        JSONObject data = new JSONObject();
        data.put("path", path);
        JSONObject reply = new JSONObject();
        reply.put("message", "上传成功");
        reply.put("data", data.toJSONString());
        return reply;
    }

    private Order newOrder(JSONObject req) throws Refusal {
        JSONObject message;
        try {
            message = JSON.parseObject(req.getString("merchantMessage"));
        } catch (RuntimeException e) {
            message = null;
        }
        String amount = message == null ? null : message.getString("amount");
        if (amount == null || !amount.matches("\\d{1,12}") || Long.parseLong(amount) <= 0) {
            throw new Refusal("2001", "订单金额无效");
        }
        Order order = new Order();
        order.sysOrderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", ++serial);
        order.orderId = message.getString("orderId") != null ? message.getString("orderId") : order.sysOrderId;
        order.merchantName = message.getString("merchantName") != null ? message.getString("merchantName") : "";
        order.merchantCode = req.getString("merchantCode");
        order.transNo = req.getString("transNo");
        order.amount = Long.parseLong(amount);
        orders.put(order.sysOrderId, order);
        return order;
    }

    private JSONObject orderJson(Order order) {
        JSONObject json = new JSONObject();
        json.put("amount", String.valueOf(order.amount));
        json.put("sysOrderId", order.sysOrderId);
        json.put("orderId", order.orderId);
        return json;
    }

    /** The order with a scrambled PIN pad: ten keys, each a plain picture, and the PIN offsets. */
    private JSONObject keyboardOrder(Order order) {
        List<Integer> digits = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            digits.add(i);
        }
        Collections.shuffle(digits, random);
        JSONArray keys = new JSONArray();
        for (int i = 0; i < 10; i++) {
            JSONObject key = new JSONObject();
            String picture = Base64.getEncoder().encodeToString(keyPicture(digits.get(i)));
            key.put("imgBase64", Base64.getEncoder().encodeToString(deflate(picture.getBytes(StandardCharsets.US_ASCII))));
            key.put("indexValue", String.valueOf(digits.get(i)));
            key.put("order", String.valueOf(i));
            keys.add(key);
        }
        order.rnd = new int[6];
        StringBuilder rnd = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            order.rnd[i] = random.nextInt(1000);
            rnd.append(i == 0 ? "" : "&").append(order.rnd[i]);
        }
        JSONObject json = orderJson(order);
        json.put("keyboards", keys);
        json.put("rndArray", rnd.toString());
        json.put("orderValidityPeriod", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 600000)));
        json.put("nfcTerminalKey", String.format("%032x", new java.math.BigInteger(128, random)));
        return json;
    }

    private Order unpaid(JSONObject req) throws Refusal {
        Order order = orders.get(req.getString("sysOrderId"));
        if (order == null) {
            throw new Refusal("2002", "订单不存在");
        }
        if (order.paid) {
            throw new Refusal("2003", "订单已支付");
        }
        return order;
    }

    private JSONObject pay(JSONObject req, String authCode) throws Refusal {
        Order order = unpaid(req);
        settle(order);
        JSONObject json = orderJson(order);
        json.put("merchantCode", order.merchantCode);
        json.put("goodsDesc", req.getString("goodsDesc"));
        json.put("payStatus", "SUCCESS");
        if (authCode != null) {
            json.put("authCode", authCode.substring(0, 4) + "****" + authCode.substring(authCode.length() - 4));
        }
        return json;
    }

    /** YK_002: the card, the PIN (each entry is the order's offset plus a digit) and the signature. */
    private JSONObject cardPay(JSONObject req) throws Refusal {
        Order order = unpaid(req);
        if (order.rnd == null || !String.valueOf(order.amount).equals(req.getString("amount"))) {
            throw new Refusal("2004", "订单金额不符");
        }
        String card = req.getString("cardInfo");
        if (card == null || card.isEmpty()) {
            throw new Refusal("2005", "卡信息缺失");
        }
        String[] pin = String.valueOf(req.getString("cardPassword")).split("&");
        try {
            for (int i = 0; i < 6; i++) {
                int digit = Integer.parseInt(pin[i]) - order.rnd[i];
                if (digit < 0 || digit > 9) {
                    throw new NumberFormatException();
                }
            }
        } catch (RuntimeException e) {
            throw new Refusal("2006", "密码错误");
        }
        if (!signatures.containsKey(req.getString("path"))) {
            throw new Refusal("2007", "签名未上传");
        }
        settle(order);
        Matcher pan = PAN.matcher(card);
        JSONObject slip = new JSONObject();
        slip.put("amount", String.valueOf(order.amount));
        slip.put("acquiringBand", "银联商务");
        slip.put("bankCardAssociation", "CUP");
        slip.put("cardNo", pan.find() ? pan.group(1).substring(0, 6) + "******" + pan.group(1).substring(pan.group(1).length() - 4) : "");
        slip.put("expiry", pan.groupCount() > 1 && pan.group(2) != null ? pan.group(2) : "");
        slip.put("dateTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        slip.put("merchantId", order.merchantCode);
        slip.put("merchantName", order.merchantName);
        slip.put("selectId", order.sysOrderId.substring(order.sysOrderId.length() - 12));
        slip.put("terminalId", "T" + order.transNo);
        slip.put("transactionType", "消费");
        JSONObject data = new JSONObject();
        data.put("message", slip.toJSONString());
        JSONObject reply = new JSONObject();
        reply.put("message", "交易成功");
        try {
            reply.put("data", URLEncoder.encode(data.toJSONString(), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    private void settle(Order order) {
        order.paid = true;
        balances.merge(order.merchantCode, order.amount, Long::sum);
    }

    private JSONObject wallet(JSONObject req) {
        JSONObject json = new JSONObject();
        json.put("mobileNo", req.getString("mobileNo"));
        json.put("merchantCode", req.getString("merchantCode"));
        json.put("balance", String.valueOf(balances.getOrDefault(req.getString("merchantCode"), 0L)));
        return json;
    }

    private JSONObject withdraw(JSONObject req) throws Refusal {
        String merchant = req.getString("merchantCode");
        String amount = String.valueOf(req.getString("amount"));
        long balance = balances.getOrDefault(merchant, 0L);
        if (!amount.matches("\\d{1,12}") || Long.parseLong(amount) <= 0) {
            throw new Refusal("3002", "提现金额无效");
        }
        if (Long.parseLong(amount) > balance) {
            throw new Refusal("3001", "可提现余额不足");
        }
        balances.put(merchant, balance - Long.parseLong(amount));
        JSONObject json = wallet(req);
        json.put("withdrawNo", "W" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", ++serial));
        json.put("amount", amount);
        json.put("status", "1".equals(req.getString("secondToFlag")) ? "到账" : "处理中");
        return json;
    }

    private JSONObject plain(String message, JSONObject body) {
        JSONObject reply = new JSONObject();
        reply.put("message", message);
        reply.put("body", body.toJSONString());
        return reply;
    }

    private JSONObject encrypted(String message, JSONObject body) {
        JSONObject reply = new JSONObject();
        reply.put("message", message);
        reply.put("key", crypto.getKey());
        reply.put("body", crypto.getEncryptContent(body.toJSONString()));
        return reply;
    }

    private static byte[] deflate(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(out, new Deflater(9))) {
            zip.write(data);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A 24x24 PNG of one solid colour per digit. */
    static byte[] keyPicture(int digit) {
        int rgb = new int[]{0x1f77b4, 0xff7f0e, 0x2ca02c, 0xd62728, 0x9467bd,
                0x8c564b, 0xe377c2, 0x7f7f7f, 0xbcbd22, 0x17becf}[digit];
        byte[] row = new byte[1 + 24 * 3];
        for (int x = 0; x < 24; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 24; y++) {
            raw.write(row, 0, row.length);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(24).putInt(24).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        chunk(png, "IDAT", deflate(raw.toByteArray()));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        png.write(type.getBytes(StandardCharsets.US_ASCII), 0, 4);
        png.write(data, 0, data.length);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
