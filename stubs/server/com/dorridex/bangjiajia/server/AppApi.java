// Stand-in for the app's backend (shared/API.md): the app API of www.service-host.example, served in memory.
package com.dorridex.bangjiajia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.net.URI;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

/**
 * Stands in for the app's own backend (https://www.service-host.example): every endpoint of
 * shared/API.md over the in-memory state of {@link StandInServer}. Answers are the envelope
 * {"code":0,"message":"...","data":...}; failures carry a non-zero code, 10004 when the "token"
 * header is missing or unknown on a call that needs a user.
 */
final class AppApi {
    private static final Pattern ID_AT_END = Pattern.compile("(.*)/(\\d+)");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] ADDRESS_FIELDS =
            {"contactName", "contactPhone", "provinceName", "cityName", "districtName", "addrDetail", "label", "defaultFlag"};
    private static final String[] ORDER_FIELDS = {"serviceId", "provinceName", "cityName", "districtName", "addrDetail",
            "contactName", "contactPhone", "orderType", "reserveDate", "reserveStartTime", "reserveEndTime"};

    private AppApi() {
    }

    /** A failure answered in the envelope. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static void handle(StandInServer.Req r) throws Exception {
        if (r.method.equals("GET") && r.path.startsWith("/download/")) {
            for (JsonObject v : all("versions")) {
                if (r.path.equals(URI.create(str(v, "downloadUrl")).getPath())) {
                    StandInServer.send(r.ex, 200, "application/vnd.android.package-archive", StandInServer.apk(v));
                    return;
                }
            }
            StandInServer.send(r.ex, 404, "text/plain", new byte[0]);
            return;
        }
        JsonObject answer = new JsonObject();
        int status = 200;
        try {
            JsonElement data = StandInServer.GSON.toJsonTree(route(r));
            answer.addProperty("code", 0);
            answer.addProperty("message", "操作成功");
            answer.add("data", data);
        } catch (Fail f) {
            status = f.code == 404 ? 404 : 200;
            answer.addProperty("code", f.code);
            answer.addProperty("message", f.getMessage());
        }
        StandInServer.sendJson(r.ex, status, answer);
    }

    private static Object route(StandInServer.Req r) {
        Matcher m = ID_AT_END.matcher(r.path);
        boolean withId = m.matches();
        int id = withId ? Integer.parseInt(m.group(2)) : 0;
        String key = r.method + " " + (withId ? m.group(1) + "/{id}" : r.path);
        JsonObject body = r.json();
        switch (key) {
            case "POST /app/version/{id}":
                return all("versions").stream().filter(v -> i(v, "osType") == id)
                        .max(Comparator.comparing(v -> versionKey(str(v, "appVersion")))).orElseThrow(() -> new Fail(1, "暂无版本信息"));
            case "POST /app/sms/loginCode":
            case "POST /app/sms/bindCode":
                return smsCode(str(body, "phone"));
            case "POST /app/login":
                return login(body, null);
            case "POST /app/bindWechat":
                if (empty(str(body, "weChatNo"))) throw new Fail(1, "微信授权信息缺失");
                return login(body, str(body, "weChatNo"));
            case "POST /app/refreshToken":
                return refreshToken(me(r));
            case "GET /app/user/info":
                return userView(me(r));
            case "POST /app/user/info":
                return changeUserInfo(me(r), body);
            case "GET /app/user/merchantList":
                return myMerchants(me(r), r);
            case "GET /app/index/userMerchantList":
                return page(r, myMerchants(me(r), r));
            case "GET /app/index/categoryList":
                return db().get("categories");
            case "GET /app/index/recommendCategory/{id}":
                return recommendCategories(id);
            case "GET /app/index/bannerList":
                return filter("banners", b -> i(b, "merchantId") == r.qi("merchantId", 0));
            case "GET /app/serve/list":
            case "GET /app/index/recommendServeList":
                return page(r, services(r));
            case "GET /app/merchant/search":
                return page(r, merchants(r));
            case "GET /app/serve/detail/{id}":
                return serviceView(find("services", id, "服务不存在"), r);
            case "GET /app/merchant/detail/{id}":
                return merchantView(find("merchants", id, "商家不存在"), r);
            case "GET /app/user/addressList":
                return addresses(me(r));
            case "POST /app/user/userAddress":
                return saveAddress(me(r), body);
            case "DELETE /app/user/userAddress/{id}":
                return arr("addresses").remove(mine("addresses", "userId", id, me(r), "地址不存在"));
            case "POST /app/order/submit":
                return submitOrder(me(r), body);
            case "GET /app/order/list":
                return page(r, orders(r, "userId", me(r)));
            case "GET /app/staffOrder/staffOrderList":
                return page(r, orders(r, "staffId", me(r)));
            case "POST /app/staffOrder/startServe":
                return startServe(me(r), body);
            case "POST /app/order/complete":
                return moveOrder(visibleOrder(me(r), i(body, "orderId")), 5, 5, 6, 7, "服务已完成", "当前订单状态不能完成服务");
            case "POST /app/order/comment":
                return comment(me(r), body);
            case "GET /app/order/detail/{id}":
                return orderView(visibleOrder(me(r), id), true);
            case "POST /app/order/feedback":
                return orderFeedback(me(r), body);
            case "GET /app/order/feedback/{id}":
                visibleOrder(me(r), id);
                return filter("orderFeedback", f -> i(f, "orderId") == id);
            case "POST /app/feedback":
                return feedback(me(r), body);
            case "GET /app/cosAccess":
                return Outside.cosAccess(me(r));
            default:
                throw new Fail(404, "接口不存在：" + r.method + " " + r.path);
        }
    }

    // ---- accounts

    private static String smsCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号");
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1_000_000));
        db().getAsJsonObject("smsCodes").addProperty(phone, code);
        return code;
    }

    private static JsonObject login(JsonObject body, String weChatNo) {
        String phone = str(body, "phone");
        JsonObject codes = db().getAsJsonObject("smsCodes");
        if (phone == null || !codes.has(phone)) throw new Fail(1, "请先获取验证码");
        if (!codes.get(phone).getAsString().equals(str(body, "code"))) throw new Fail(1, "验证码错误");
        JsonObject user = first("users", u -> phone.equals(str(u, "userAccount")));
        if (weChatNo != null && first("users", u -> weChatNo.equals(str(u, "wechatNo")) && !phone.equals(str(u, "userAccount"))) != null) {
            throw new Fail(1, "该微信已绑定其他手机号");
        }
        codes.remove(phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", nextId("users"));
            user.addProperty("userAccount", phone);
            user.addProperty("nickname", "用户" + phone.substring(7));
            user.addProperty("registerSource", 1);
            user.addProperty("registerTime", now());
            user.addProperty("staffFlag", false);
            user.add("merchantIds", new JsonArray());
            arr("users").add(user);
        }
        if (weChatNo != null) user.addProperty("wechatNo", weChatNo);
        user.addProperty("token", newToken());
        return userView(user);
    }

    private static JsonObject me(StandInServer.Req r) {
        String token = r.header("token");
        JsonObject user = empty(token) ? null : first("users", u -> token.equals(str(u, "token")));
        if (user == null) throw new Fail(10004, "登录已失效，请重新登录");
        return user;
    }

    private static JsonObject refreshToken(JsonObject user) {
        user.addProperty("token", newToken());
        return userView(user);
    }

    private static JsonObject userView(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.addProperty("orderCount", filter("orders", o -> i(o, "userId") == i(user, "id")).size());
        return view;
    }

    private static boolean changeUserInfo(JsonObject user, JsonObject body) {
        if (empty(str(body, "nickname"))) throw new Fail(1, "昵称不能为空");
        for (String k : new String[]{"nickname", "gender", "headImgUrl"}) {
            if (body.has(k)) user.add(k, body.get(k));
        }
        user.addProperty("updateTime", (int) (System.currentTimeMillis() / 1000));
        return true;
    }

    // ---- catalogue

    private static List<JsonObject> myMerchants(JsonObject user, StandInServer.Req r) {
        return stream(user.getAsJsonArray("merchantIds")).map(e -> merchantView(byId("merchants", e.getAsInt()), r))
                .collect(Collectors.toList());
    }

    private static int rootOf(int categoryId) {
        JsonObject c = byId("categories", categoryId);
        return c == null || i(c, "parentId") == 0 ? categoryId : i(c, "parentId");
    }

    private static boolean inCategory(JsonObject service, int root, int category) {
        int c = i(service, "categoryId");
        return (category <= 0 || c == category) && (root <= 0 || rootOf(c) == root);
    }

    private static List<JsonObject> recommendCategories(int merchantId) {
        List<JsonObject> offered = filter("services", s -> merchantId == 0 || i(s, "merchantId") == merchantId);
        return filter("categories", c -> b(c, "recommendFlag")
                && offered.stream().anyMatch(s -> i(s, "categoryId") == i(c, "id") || rootOf(i(s, "categoryId")) == i(c, "id")));
    }

    private static List<JsonObject> services(StandInServer.Req r) {
        String key = r.q("searchKey");
        int merchantId = r.qi("merchantId", 0);
        boolean recommend = r.q("recommendFlag").equals("true");
        return filter("services", s -> (key.isEmpty() || contains(key, s, "serviceName", "introduce")
                || String.valueOf(str(byId("categories", i(s, "categoryId")), "categoryName")).contains(key))
                && (merchantId <= 0 || i(s, "merchantId") == merchantId)
                && (!recommend || b(s, "recommendFlag"))
                && inCategory(s, r.qi("rootCategoryId", 0), r.qi("categoryId", 0)))
                .stream().map(s -> serviceView(s, r)).collect(Collectors.toList());
    }

    private static List<JsonObject> merchants(StandInServer.Req r) {
        String key = r.q("searchKey");
        int merchantId = r.qi("merchantId", 0);
        boolean recommend = r.q("recommendFlag").equals("true");
        int root = r.qi("rootCategoryId", 0);
        int category = r.qi("categoryId", 0);
        return filter("merchants", m -> (key.isEmpty() || contains(key, m, "merchantName", "introduce")
                || String.valueOf(m.get("labels")).contains(key))
                && (merchantId <= 0 || i(m, "id") == merchantId)
                && (!recommend || b(m, "recommendFlag"))
                && (root <= 0 && category <= 0
                || all("services").stream().anyMatch(s -> i(s, "merchantId") == i(m, "id") && inCategory(s, root, category))))
                .stream().map(m -> merchantView(m, r)).collect(Collectors.toList());
    }

    private static JsonObject merchantView(JsonObject merchant, StandInServer.Req r) {
        JsonObject view = merchant.deepCopy();
        view.addProperty("distance", distance(merchant, r));
        return view;
    }

    private static JsonObject serviceView(JsonObject service, StandInServer.Req r) {
        JsonObject view = service.deepCopy();
        JsonObject merchant = byId("merchants", i(service, "merchantId"));
        view.addProperty("categoryName", str(byId("categories", i(service, "categoryId")), "categoryName"));
        view.addProperty("merchantName", str(merchant, "merchantName"));
        view.addProperty("distance", distance(merchant, r));
        List<JsonObject> served = filter("orders", o -> i(o, "serviceId") == i(service, "id") && i(o, "status") >= 6);
        view.addProperty("serviceCount", served.size());
        view.addProperty("orderCount", served.size());
        double stars = served.stream().filter(o -> o.has("starLevel")).mapToInt(o -> i(o, "starLevel")).average()
                .orElse(merchant.get("starLevel").getAsDouble());
        view.addProperty("star", Math.round(stars * 10) / 10.0);
        return view;
    }

    /** Kilometres from the request's latitude/longitude to the merchant, or null without them. */
    private static String distance(JsonObject merchant, StandInServer.Req r) {
        if (r.q("latitude").isEmpty() || r.q("longitude").isEmpty()) return null;
        double lat1 = Math.toRadians(Double.parseDouble(r.q("latitude")));
        double lat2 = Math.toRadians(merchant.get("latitude").getAsDouble());
        double dLng = Math.toRadians(merchant.get("longitude").getAsDouble() - Double.parseDouble(r.q("longitude")));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return String.format(Locale.US, "%.2f", 6371 * 2 * Math.asin(Math.sqrt(a)));
    }

    // ---- addresses

    private static List<JsonObject> addresses(JsonObject user) {
        return filter("addresses", a -> i(a, "userId") == i(user, "id")).stream().map(AppApi::addressView).collect(Collectors.toList());
    }

    private static JsonObject addressView(JsonObject address) {
        JsonObject view = address.deepCopy();
        String region = Arrays.stream(new String[]{"provinceName", "cityName", "districtName"})
                .map(k -> empty(str(address, k)) ? "" : str(address, k)).collect(Collectors.joining());
        view.addProperty("completeAddress1", region);
        view.addProperty("completeAddress", region + str(address, "addrDetail"));
        return view;
    }

    private static boolean saveAddress(JsonObject user, JsonObject body) {
        for (String k : new String[]{"contactName", "contactPhone", "cityName", "addrDetail"}) {
            if (empty(str(body, k))) throw new Fail(1, "请填写完整的地址信息");
        }
        JsonObject address;
        if (i(body, "id") > 0) {
            address = mine("addresses", "userId", i(body, "id"), user, "地址不存在");
        } else {
            address = new JsonObject();
            address.addProperty("id", nextId("addresses"));
            address.addProperty("userId", i(user, "id"));
            arr("addresses").add(address);
        }
        for (String k : ADDRESS_FIELDS) {
            if (body.has(k)) address.add(k, body.get(k));
        }
        if (b(address, "defaultFlag")) {
            filter("addresses", a -> a != address && i(a, "userId") == i(user, "id")).forEach(a -> a.addProperty("defaultFlag", false));
        }
        return true;
    }

    // ---- orders

    private static int submitOrder(JsonObject user, JsonObject body) {
        JsonObject service = find("services", i(body, "serviceId"), "服务不存在");
        int type = i(body, "orderType");
        if (type != 1 && type != 2) throw new Fail(1, "请选择服务时间段");
        if (type == 1 && (empty(str(body, "reserveDate")) || empty(str(body, "reserveStartTime")))) throw new Fail(1, "请选择服务的时间");
        if (empty(str(body, "contactPhone")) || empty(str(body, "addrDetail"))) throw new Fail(1, "请选择地址");
        JsonObject order = new JsonObject();
        int id = nextId("orders");
        order.addProperty("id", id);
        order.addProperty("orderNo", "BJJ" + new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date()) + String.format("%05d", id));
        order.addProperty("userId", i(user, "id"));
        order.addProperty("merchantId", i(service, "merchantId"));
        for (String k : ORDER_FIELDS) {
            if (body.has(k)) order.add(k, body.get(k));
        }
        order.addProperty("status", 1);
        order.addProperty("createTime", now());
        order.add("flowList", new JsonArray());
        addFlow(order, 1, "订单已提交，等待商家接单");
        arr("orders").add(order);
        JsonArray merchantIds = user.getAsJsonArray("merchantIds");
        if (!merchantIds.contains(service.get("merchantId"))) merchantIds.add(service.get("merchantId"));
        return id;
    }

    private static void addFlow(JsonObject order, int flowType, String content) {
        JsonObject flow = new JsonObject();
        flow.addProperty("flowType", flowType);
        flow.addProperty("createTime", now());
        flow.addProperty("flowContent", content);
        order.getAsJsonArray("flowList").add(flow);
        order.addProperty("updateTime", str(flow, "createTime"));
    }

    private static List<JsonObject> orders(StandInServer.Req r, String role, JsonObject user) {
        Set<Integer> statuses = Arrays.stream(r.q("orderStatus").split(",")).map(String::trim).filter(s -> !s.isEmpty())
                .map(Integer::valueOf).collect(Collectors.toSet());
        int merchantId = r.qi("merchantId", 0);
        return filter("orders", o -> i(o, role) == i(user, "id") && (statuses.isEmpty() || statuses.contains(i(o, "status")))
                && (merchantId <= 0 || i(o, "merchantId") == merchantId))
                .stream().sorted(Comparator.comparingInt(o -> -i(o, "id"))).map(o -> orderView(o, false)).collect(Collectors.toList());
    }

    private static JsonObject visibleOrder(JsonObject user, int orderId) {
        JsonObject order = byId("orders", orderId);
        if (order == null || (i(order, "userId") != i(user, "id") && i(order, "staffId") != i(user, "id"))) {
            throw new Fail(1, "订单不存在");
        }
        return order;
    }

    /** Moves an order whose status is within [low, high] to {@code to}, recording the flow step. */
    private static boolean moveOrder(JsonObject order, int low, int high, int to, int flowType, String content, String refusal) {
        if (i(order, "status") < low || i(order, "status") > high) throw new Fail(1, refusal);
        order.addProperty("status", to);
        addFlow(order, flowType, content);
        return true;
    }

    private static boolean startServe(JsonObject user, JsonObject body) {
        JsonObject order = visibleOrder(user, i(body, "orderId"));
        if (!b(user, "staffFlag") || i(order, "staffId") != i(user, "id")) throw new Fail(1, "仅该订单的服务人员可以开始服务");
        return moveOrder(order, 2, 4, 5, 6, "服务人员已开始服务", "当前订单状态不能开始服务");
    }

    private static boolean comment(JsonObject user, JsonObject body) {
        JsonObject order = visibleOrder(user, i(body, "orderId"));
        if (i(order, "userId") != i(user, "id")) throw new Fail(1, "只有下单用户可以评价");
        if (i(body, "starLevel") < 1 || i(body, "starLevel") > 5) throw new Fail(1, "请选择评分");
        if (empty(str(body, "commentContent"))) throw new Fail(1, "评价内容不能为空");
        moveOrder(order, 6, 6, 7, 8, str(body, "commentContent"), "当前订单状态不能评价");
        order.add("starLevel", body.get("starLevel"));
        order.add("commentContent", body.get("commentContent"));
        order.add("commentImgList", body.has("imgList") ? body.get("imgList") : new JsonArray());
        return true;
    }

    private static JsonObject orderView(JsonObject order, boolean withFlows) {
        JsonObject view = order.deepCopy();
        if (!withFlows) view.remove("flowList");
        JsonObject service = byId("services", i(order, "serviceId"));
        JsonObject staff = byId("users", i(order, "staffId"));
        view.addProperty("serviceName", str(service, "serviceName"));
        view.addProperty("serviceImgUrl", str(service, "coverImgUrl"));
        view.addProperty("categoryName", str(byId("categories", i(service, "categoryId")), "categoryName"));
        view.addProperty("merchantName", str(byId("merchants", i(order, "merchantId")), "merchantName"));
        view.addProperty("userAccount", str(byId("users", i(order, "userId")), "userAccount"));
        view.addProperty("serviceStaffName", str(staff, "nickname"));
        view.addProperty("serviceStaffAccount", str(staff, "userAccount"));
        view.addProperty("completeAddress", str(addressView(order), "completeAddress"));
        return view;
    }

    // ---- feedback

    private static boolean orderFeedback(JsonObject user, JsonObject body) {
        JsonObject order = visibleOrder(user, i(body, "orderId"));
        if (empty(str(body, "content"))) throw new Fail(1, "请输入反馈内容");
        JsonObject entry = new JsonObject();
        entry.addProperty("id", nextId("orderFeedback"));
        entry.addProperty("orderId", i(order, "id"));
        entry.addProperty("commentType", i(order, "userId") == i(user, "id") ? 1 : 2);
        entry.addProperty("createTime", now());
        entry.add("content", body.get("content"));
        entry.add("imgList", body.has("imgList") ? body.get("imgList") : new JsonArray());
        arr("orderFeedback").add(entry);
        return true;
    }

    private static boolean feedback(JsonObject user, JsonObject body) {
        if (empty(str(body, "feedbackComment"))) throw new Fail(1, "请输入反馈内容");
        JsonObject entry = new JsonObject();
        entry.addProperty("id", nextId("feedback"));
        entry.addProperty("userId", i(user, "id"));
        entry.addProperty("createTime", now());
        entry.add("feedbackComment", body.get("feedbackComment"));
        entry.add("imgUrls", body.has("imgUrls") ? body.get("imgUrls") : new JsonArray());
        arr("feedback").add(entry);
        return true;
    }

    // ---- helpers over the state

    private static JsonObject db() {
        return StandInServer.db;
    }

    static JsonArray arr(String name) {
        return db().getAsJsonArray(name);
    }

    static List<JsonObject> all(String name) {
        return stream(arr(name)).map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private static java.util.stream.Stream<JsonElement> stream(JsonArray array) {
        return StreamSupport.stream(array.spliterator(), false);
    }

    static List<JsonObject> filter(String name, Predicate<JsonObject> test) {
        return all(name).stream().filter(test).collect(Collectors.toList());
    }

    private static JsonObject first(String name, Predicate<JsonObject> test) {
        return all(name).stream().filter(test).findFirst().orElse(null);
    }

    static JsonObject byId(String name, int id) {
        return first(name, o -> i(o, "id") == id);
    }

    private static JsonObject find(String name, int id, String missing) {
        JsonObject o = byId(name, id);
        if (o == null) throw new Fail(1, missing);
        return o;
    }

    private static JsonObject mine(String name, String ownerField, int id, JsonObject user, String missing) {
        JsonObject o = find(name, id, missing);
        if (i(o, ownerField) != i(user, "id")) throw new Fail(1, missing);
        return o;
    }

    private static int nextId(String name) {
        return all(name).stream().mapToInt(o -> i(o, "id")).max().orElse(0) + 1;
    }

    private static JsonObject page(StandInServer.Req r, List<JsonObject> list) {
        int size = Math.max(1, r.qi("pageSize", 20));
        int from = Math.max(0, (r.qi("pageNum", 1) - 1) * size);
        JsonObject page = new JsonObject();
        page.add("data", StandInServer.GSON.toJsonTree(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))));
        return page;
    }

    private static String versionKey(String version) {
        StringBuilder key = new StringBuilder();
        for (String part : version.split("\\.")) key.append(String.format("%06d", Integer.parseInt("0" + part.replaceAll("\\D", ""))));
        return key.toString();
    }

    static int i(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? 0 : o.get(k).getAsInt();
    }

    static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? null : o.get(k).getAsString();
    }

    static boolean b(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean contains(String key, JsonObject o, String... fields) {
        return Arrays.stream(fields).anyMatch(f -> str(o, f) != null && str(o, f).contains(key));
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
