// Stand-in for the outside services the app calls: AMap web API, WeChat token exchange, the Tencent COS bucket.
package com.dorridex.bangjiajia.server;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for the outside services the app calls: the AMap web API (restapi.amap.com place
 * search and reverse geocoding over the seed POIs), WeChat's OAuth code exchange
 * (api.weixin.qq.com) and the Tencent COS bucket (temporary keys from /app/cosAccess, PUT/GET of
 * objects checked against the session token).
 */
final class Outside {
    private Outside() {
    }

    static String bucketHost() {
        JsonObject cos = StandInServer.db.getAsJsonObject("cos");
        return AppApi.str(cos, "bucketName") + ".cos." + AppApi.str(cos, "regionName") + ".myqcloud.com";
    }

    // ---- AMap

    static JsonObject amap(StandInServer.Req r) {
        JsonObject answer = new JsonObject();
        // The key parameter is never read, while the AMap web API rejects requests without a valid
        // key.
        if (r.path.equals("/v3/place/text")) {
            String city = r.q("city").replaceFirst("市$", "");
            String[] keywords = r.q("keywords").split("\\|");
            List<JsonObject> found = AppApi.filter("pois", p -> AppApi.str(p, "cityname").replaceFirst("市$", "").startsWith(city)
                    && Arrays.stream(keywords).anyMatch(k -> AppApi.str(p, "name").contains(k.trim())
                    || AppApi.str(p, "address").contains(k.trim())));
            int size = Math.max(1, r.qi("offset", 20));
            int from = Math.max(0, (r.qi("page", 1) - 1) * size);
            ok(answer);
            answer.addProperty("count", String.valueOf(found.size()));
            answer.add("pois", StandInServer.GSON.toJsonTree(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))));
        } else if (r.path.equals("/v3/geocode/regeo") && r.q("location").matches("-?[\\d.]+,-?[\\d.]+")) {
            String[] at = r.q("location").split(",");
            double lng = Double.parseDouble(at[0]);
            double lat = Double.parseDouble(at[1]);
            // Unlike AMap reverse geocoding, this stub answers with the nearest seed POI by
            // squared degree difference, not the address at the point.
            JsonObject nearest = AppApi.all("pois").stream().min(Comparator.comparingDouble(p -> {
                String[] loc = AppApi.str(p, "location").split(",");
                return Math.pow(Double.parseDouble(loc[0]) - lng, 2) + Math.pow(Double.parseDouble(loc[1]) - lat, 2);
            })).orElseThrow(IllegalStateException::new);
            JsonObject component = new JsonObject();
            component.addProperty("province", AppApi.str(nearest, "pname"));
            component.addProperty("city", AppApi.str(nearest, "cityname"));
            component.addProperty("district", AppApi.str(nearest, "adname"));
            JsonObject regeocode = new JsonObject();
            regeocode.addProperty("formatted_address", AppApi.str(nearest, "pname") + AppApi.str(nearest, "cityname")
                    + AppApi.str(nearest, "adname") + AppApi.str(nearest, "address"));
            regeocode.add("addressComponent", component);
            ok(answer);
            answer.add("regeocode", regeocode);
        } else {
            answer.addProperty("status", "0");
            answer.addProperty("info", "INVALID_PARAMS");
            answer.addProperty("infocode", "20000");
        }
        return answer;
    }

    private static void ok(JsonObject answer) {
        answer.addProperty("status", "1");
        answer.addProperty("info", "OK");
        answer.addProperty("infocode", "10000");
    }

    // ---- WeChat

    static JsonObject wechat(StandInServer.Req r) throws Exception {
        JsonObject answer = new JsonObject();
        String code = r.q("code");
        JsonObject used = StandInServer.db.getAsJsonObject("wechatCodes");
        if (!r.path.equals("/sns/oauth2/access_token")) {
            return error(answer, 40066, "invalid url");
        } else if (r.q("appid").isEmpty()) {
            return error(answer, 41002, "appid missing");
        } else if (r.q("secret").isEmpty()) {
            return error(answer, 41004, "appsecret missing");
        } else if (code.isEmpty()) {
            return error(answer, 41008, "missing code");
        } else if (!r.q("grant_type").equals("authorization_code")) {
            return error(answer, 40002, "invalid grant_type");
        } else if (used.has(code)) {
            return error(answer, 40163, "code been used");
        }
        // Any unused non-empty code passes and appid and secret are not verified, whereas WeChat
        // rejects unissued codes; here the openid depends on the code, so each code gives a new
        // openid, while WeChat keeps one per user and appid.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((r.q("appid") + ":" + code).getBytes(StandardCharsets.UTF_8));
        String openid = "o" + Base64.getUrlEncoder().withoutPadding().encodeToString(digest).substring(0, 27);
        used.addProperty(code, openid);
        answer.addProperty("access_token", AppApi.newToken());
        answer.addProperty("expires_in", 7200);
        answer.addProperty("refresh_token", AppApi.newToken());
        answer.addProperty("openid", openid);
        answer.addProperty("scope", "snsapi_userinfo");
        return answer;
    }

    private static JsonObject error(JsonObject answer, int code, String message) {
        answer.addProperty("errcode", code);
        answer.addProperty("errmsg", message);
        return answer;
    }

    // ---- Tencent COS

    static JsonObject cosAccess(JsonObject user) {
        JsonObject info = StandInServer.db.getAsJsonObject("cos").deepCopy();
        long now = System.currentTimeMillis() / 1000;
        String sessionToken = AppApi.newToken();
        StandInServer.db.getAsJsonObject("cosTokens").addProperty(sessionToken, now + 1800);
        info.addProperty("tmpSecretId", "AKID" + AppApi.newToken().substring(0, 16) + "u" + AppApi.i(user, "id"));
        info.addProperty("tmpSecretKey", AppApi.newToken());
        info.addProperty("sessionToken", sessionToken);
        info.addProperty("startTime", now);
        info.addProperty("expiredTime", now + 1800);
        return info;
    }

    static void cos(StandInServer.Req r, String host) throws Exception {
        String key = r.path.substring(1);
        JsonObject tokens = StandInServer.db.getAsJsonObject("cosTokens");
        String token = r.header("x-cos-security-token");
        if (!host.equals(bucketHost())) {
            cosError(r, 404, "NoSuchBucket", "The specified bucket does not exist.");
        } else if (r.method.equals("PUT")) {
            // Only the session token is checked; this stub ignores the Authorization signature COS
            // requires.
            if (token == null || !tokens.has(token) || tokens.get(token).getAsLong() < System.currentTimeMillis() / 1000) {
                cosError(r, 403, "InvalidAccessKeyId", "The session token is missing, unknown or expired.");
                return;
            }
            StandInServer.objects.put(key, r.body);
            r.ex.getResponseHeaders().set("ETag", "\"" + StandInServer.md5(r.body) + "\"");
            StandInServer.send(r.ex, 200, "application/xml", new byte[0]);
        } else if (r.method.equals("GET") && StandInServer.objects.containsKey(key)) {
            StandInServer.send(r.ex, 200, StandInServer.contentType(key), StandInServer.objects.get(key));
        } else if (r.method.equals("GET")) {
            cosError(r, 404, "NoSuchKey", "The specified key does not exist.");
        } else {
            cosError(r, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        }
    }

    private static void cosError(StandInServer.Req r, int status, String code, String message) throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message><Resource>" + r.path + "</Resource></Error>";
        StandInServer.send(r.ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
