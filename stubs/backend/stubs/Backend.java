// Replaces the app's web backend (https://backend.example, https://rewards-backend.example, https://app.example, all
// under /userapps/), which can't be had here: a small HTTP server on 127.0.0.1 keeping its state in memory, seeded
// from data.json beside it. Every answer is computed from that state and the request.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int DEPOSIT_DAYS = 365;

    final JSONObject data;
    public final Map<String, JSONObject> users = new HashMap<>();
    public final List<JSONObject> history = new ArrayList<>();
    public final List<JSONObject> requests = new ArrayList<>();
    public final List<JSONObject> messages = new ArrayList<>();
    final List<JSONObject> tickets = new ArrayList<>();
    public final List<JSONObject> cards = new ArrayList<>();
    final Map<String, JSONObject> deposits = new HashMap<>();
    final Map<String, LocalDate> checkins = new HashMap<>();
    private final HttpServer server;

    /** Seeds the state from data.json and serves it on a free port of 127.0.0.1. */
    public Backend() throws Exception {
        try (InputStream in = Backend.class.getResourceAsStream("/data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray seeded = data.getJSONArray("users");
        for (int i = 0; i < seeded.length(); i++) users.put(seeded.getJSONObject(i).getString("id"), seeded.getJSONObject(i));
        JSONArray replies = data.getJSONArray("admin_messages");
        for (int i = 0; i < replies.length(); i++) messages.add(replies.getJSONObject(i).put("sender", "admin"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/userapps/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) form(query, params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) multipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
        else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), params);
        String answer;
        try {
            answer = answer(exchange.getRequestURI().getPath().substring("/userapps/".length()), params, files);
        } catch (Exception e) {
            answer = "{\"success\":false,\"status\":\"error\",\"message\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = answer == null ? "Not found".getBytes(StandardCharsets.UTF_8) : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> p, Map<String, byte[]> files) throws JSONException {
        switch (path) {
            case "login.php": return login(p.get("mobile"), p.get("password"));
            case "points/get_points.php": return points(user(p.get("user_id")));
            case "points/convert_points.php": return convertPoints(user(p.get("user_id")), Integer.parseInt(p.get("points")));
            case "points/balance_to_points.php": return balanceToPoints(user(p.get("user_id")), Integer.parseInt(p.get("amount")));
            case "checkin.php": return checkin(user(p.get("user_id")));
            case "deposit/get_packages.php": return data.getJSONArray("packages").toString();
            case "deposit/get_deposit_info.php": return depositInfo(user(p.get("user_id")));
            case "deposit/check_eligibility.php": return claimable(user(p.get("user_id")), false);
            case "deposit/daily_claim.php": return claimable(user(p.get("user_id")), true);
            case "deposit/check_deposit_status.php":
                return ok().put("eligible", activeDeposit(user(p.get("user_id"))) == null).toString();
            case "deposit/submit_deposit.php": return submitDeposit(user(p.get("user_id")), p);
            case "admin/active/add_deposit.php": return addDeposit(user(p.get("user_id")), p);
            case "history/get_history.php": return history(user(p.get("user")));
            case "level/get_balance.php": return ok().put("balance", user(p.get("user_id")).getDouble("balance")).toString();
            case "level/get_user_level.php": return userLevel(user(p.get("user_id")));
            case "level/buy_level.php": return buyLevel(user(p.get("user_id")), "Level" + p.get("level"));
            case "images/check_user_points.php": return ok().put("points", user(p.get("user_id")).getInt("points")).toString();
            case "images/upload_wish_card.php": return uploadCard(user(p.get("user_id")), p, files.get("image"));
            case "admin/withdraw/get_min_withdraw.php":
                return new JSONObject().put("min_withdraw_amount", data.getDouble("min_withdraw")).toString();
            case "withdraw.php": return withdraw(users.get(p.get("user_id")), p);
            case "ads/links.php": return data.getJSONArray("ad_links").toString();
            case "ads/get_user_level.php": return adLevel(user(p.get("user")));
            case "ads/update_points.php": return adPoints(user(p.get("user")), Integer.parseInt(p.get("points")));
            case "messege/send_message.php": return sendMessage(user(p.get("user_id")), p);
            case "messege/get_messages.php": return messages(user(p.get("user_id")));
            case "lottery/get_lottery_info.php": return lotteryInfo();
            case "lottery/get_bought_numbers.php": return new JSONObject().put("numbers", numbers(p.get("date"), null)).toString();
            case "lottery/get_my_ticket.php": return ok().put("tickets", numbers(p.get("date"), user(p.get("user_id")))).toString();
            case "lottery/buy_ticket.php": return buyTicket(user(p.get("user_id")), p);
            default: return null;
        }
    }

    // ---- users, balances and history

    JSONObject user(String id) throws JSONException {
        JSONObject user = id == null ? null : users.get(id);
        if (user == null) throw new IllegalArgumentException("User not found");
        return user;
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    static String refuse(String message) throws JSONException {
        return new JSONObject().put("success", false).put("message", message).toString();
    }

    static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** Changes a user's balance (taka) or points (coins) and records the history row. */
    void change(JSONObject user, String reason, double amount, String amountType, String status) throws JSONException {
        String field = amountType.equals("taka") ? "balance" : "points";
        if (amountType.equals("taka")) user.put(field, money(user.getDouble(field) + amount));
        else user.put(field, user.getInt(field) + (int) amount);
        record(user, reason, amount, amountType, status);
    }

    void record(JSONObject user, String reason, double amount, String amountType, String status) throws JSONException {
        history.add(new JSONObject().put("user", user.getString("id")).put("reason", reason).put("amount", money(Math.abs(amount)))
                .put("type", amount < 0 ? "debit" : "credit").put("datetime", LocalDateTime.now().format(TIME))
                .put("status", status).put("amount_type", amountType));
    }

    String login(String mobile, String password) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString("mobile").equals(mobile) && user.getString("password").equals(password)) {
                return ok().put("id", user.getString("id")).put("name", user.getString("name")).put("level", user.getString("level"))
                        .put("balance", user.getDouble("balance")).put("Your_refer", user.getString("refer_code"))
                        .put("my_refer", String.valueOf(user.getInt("referrals")))
                        .put("refer_balance", String.valueOf(user.getDouble("refer_balance"))).toString();
            }
        }
        return refuse("Wrong mobile number or password");
    }

    String history(JSONObject user) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = history.size() - 1; i >= 0; i--) {
            JSONObject row = history.get(i);
            if (!row.getString("user").equals(user.getString("id"))) continue;
            JSONObject shown = new JSONObject(row.toString());
            shown.remove("user");
            rows.put(shown);
        }
        return rows.toString();
    }

    // ---- wallet: points, conversion, levels, deposits by request, withdrawals

    String points(JSONObject user) throws JSONException {
        return new JSONObject().put("status", "success").put("points", user.getInt("points")).toString();
    }

    static String error(String message) throws JSONException {
        return new JSONObject().put("status", "error").put("message", message).toString();
    }

    String convertPoints(JSONObject user, int points) throws JSONException {
        if (points < 10000) return error("Minimum 10000 points required");
        if (points > user.getInt("points")) return error("You don't have enough points");
        int used = points / 10000 * 10000, taka = points / 10000 * 100;
        change(user, "Points converted to balance", -used, "coins", "completed");
        change(user, "Balance from points", taka, "taka", "completed");
        return new JSONObject().put("status", "success").put("remaining_points", user.getInt("points"))
                .put("new_balance", user.getDouble("balance")).put("amount_added", taka).toString();
    }

    String balanceToPoints(JSONObject user, int amount) throws JSONException {
        if (amount <= 0) return error("Amount must be greater than 0");
        if (amount > user.getDouble("balance")) return error("You don't have enough balance");
        change(user, "Balance converted to points", -amount, "taka", "completed");
        change(user, "Points from balance", amount * 100, "coins", "completed");
        return new JSONObject().put("status", "success").put("new_points", user.getInt("points"))
                .put("remaining_balance", user.getDouble("balance")).put("points_added", amount * 100).toString();
    }

    String userLevel(JSONObject user) throws JSONException {
        if (user.getString("level").equals("FREE")) return refuse("No level purchased yet");
        return ok().put("level", user.getString("level")).toString();
    }

    String buyLevel(JSONObject user, String level) throws JSONException {
        JSONObject prices = data.getJSONObject("levels");
        if (!prices.has(level)) return refuse("Unknown level");
        double price = prices.getDouble(level);
        if (user.getDouble("balance") < price) return refuse("Insufficient balance");
        change(user, level + " purchased", -price, "taka", "completed");
        user.put("level", level);
        return ok().put("message", "Level purchased").toString();
    }

    String addDeposit(JSONObject user, Map<String, String> p) throws JSONException {
        String amount = p.get("amount"), txn = p.get("transaction_id");
        if (amount == null || txn == null || amount.isEmpty() || txn.isEmpty()) return refuse("Amount and transaction id are required");
        double value = Double.parseDouble(amount);
        if (value <= 0) return refuse("Amount must be greater than 0");
        requests.add(new JSONObject().put("user_id", user.getString("id")).put("amount", value).put("transaction_id", txn));
        record(user, "Add money (" + txn + ")", value, "taka", "pending");
        return ok().put("message", "Deposit request submitted").toString();
    }

    String withdraw(JSONObject user, Map<String, String> p) throws JSONException {
        if (user == null) return "invalid_user";
        double amount;
        try {
            amount = Double.parseDouble(p.get("amount"));
        } catch (RuntimeException e) {
            return "invalid_amount";
        }
        String phone = p.get("phone_number");
        if (amount < data.getDouble("min_withdraw")) return "below_minimum";
        if (user.getDouble("balance") - amount < 100) return "insufficient_balance";
        if (phone == null || phone.length() != 11 || !phone.startsWith("01")) return "invalid_phone";
        requests.add(new JSONObject().put("user_id", user.getString("id")).put("withdraw", amount)
                .put("provider", p.get("provider")).put("phone_number", phone));
        change(user, "Withdraw to " + p.get("provider") + " " + phone, -amount, "taka", "pending");
        return "success";
    }

    // ---- deposit packages

    JSONObject activeDeposit(JSONObject user) throws JSONException {
        JSONObject deposit = deposits.get(user.getString("id"));
        if (deposit == null) return null;
        LocalDate start = LocalDate.parse(deposit.getString("deposit_start_date"));
        return LocalDate.now().isBefore(start.plusDays(DEPOSIT_DAYS)) ? deposit : null;
    }

    String depositInfo(JSONObject user) throws JSONException {
        JSONObject deposit = activeDeposit(user);
        if (deposit == null) return refuse("No active deposit");
        return ok().put("data", deposit).put("daily_income", dailyIncome(deposit)).toString();
    }

    static double dailyIncome(JSONObject deposit) throws JSONException {
        return money(deposit.getDouble("deposit_total_balance") / DEPOSIT_DAYS);
    }

    String claimable(JSONObject user, boolean claim) throws JSONException {
        JSONObject deposit = activeDeposit(user);
        if (deposit == null) return refuse("No active deposit");
        if (LocalDate.now().toString().equals(deposit.optString("last_claim"))) return refuse("Already claimed today.");
        if (!claim) return ok().put("message", "You can claim today.").toString();
        double taka = dailyIncome(deposit);
        deposit.put("last_claim", LocalDate.now().toString());
        change(user, "Deposit daily income", taka, "taka", "completed");
        return ok().put("taka", taka).put("points", (int) Math.round(taka * 100)).toString();
    }

    String submitDeposit(JSONObject user, Map<String, String> p) throws JSONException {
        if (activeDeposit(user) != null) return refuse("You already have an active deposit");
        String txn = p.get("txn_id");
        if (txn == null || txn.isEmpty()) return refuse("Transaction id is required");
        double amount = Double.parseDouble(p.get("amount")), percent = Double.parseDouble(p.get("percent"));
        double bonus = money(amount * percent / 100);
        LocalDate start = LocalDate.now();
        // The app has no admin side, so a package deposit is taken as approved the day it is sent.
        deposits.put(user.getString("id"), new JSONObject().put("deposit_amount", amount).put("deposit_percent", percent)
                .put("deposit_bonus", bonus).put("deposit_total_balance", money(amount + bonus)).put("txn_id", txn)
                .put("deposit_start_date", start.toString()).put("deposit_end_date", start.plusDays(DEPOSIT_DAYS).toString()));
        record(user, "Package deposit (" + txn + ")", amount, "taka", "approved");
        return ok().put("message", "Deposit submitted").toString();
    }

    // ---- earning: check-in, ads, wish cards, lottery

    String checkin(JSONObject user) throws JSONException {
        if (LocalDate.now().equals(checkins.get(user.getString("id")))) return refuse("Already checked in today");
        checkins.put(user.getString("id"), LocalDate.now());
        change(user, "Daily check-in", 10, "coins", "completed");
        return ok().put("points", user.getInt("points")).toString();
    }

    String adLevel(JSONObject user) throws JSONException {
        String level = user.getString("level");
        return new JSONObject().put("level", level).put("reward", data.getJSONObject("ad_rewards").optInt(level, 0)).toString();
    }

    String adPoints(JSONObject user, int points) throws JSONException {
        if (points <= 0) return "Failed: no points to add";
        change(user, "Ad reward", points, "coins", "completed");
        return "Success: " + points + " points added";
    }

    String uploadCard(JSONObject user, Map<String, String> p, byte[] image) throws JSONException {
        if (image == null || image.length == 0) return refuse("Image is required");
        if (user.getInt("points") < 10000) return refuse("Not enough points");
        cards.add(new JSONObject().put("user_id", user.getString("id")).put("type", p.get("type")).put("text", p.get("text"))
                .put("image_size", image.length));
        change(user, "Wish card: " + p.get("type"), -10000, "coins", "pending");
        return ok().put("message", "Card uploaded").toString();
    }

    String sendMessage(JSONObject user, Map<String, String> p) throws JSONException {
        String text = p.get("message");
        if (text == null || text.trim().isEmpty()) return refuse("Message is empty");
        messages.add(new JSONObject().put("user_id", user.getString("id")).put("sender", p.getOrDefault("sender", "user"))
                .put("message", text).put("timestamp", LocalDateTime.now().format(TIME)));
        return ok().toString();
    }

    String messages(JSONObject user) throws JSONException {
        List<JSONObject> own = new ArrayList<>();
        for (JSONObject m : messages) if (m.getString("user_id").equals(user.getString("id"))) own.add(m);
        own.sort((a, b) -> a.optString("timestamp").compareTo(b.optString("timestamp")));
        return ok().put("messages", new JSONArray(own)).toString();
    }

    String lotteryInfo() throws JSONException {
        JSONObject lottery = data.getJSONObject("lottery");
        return new JSONObject().put("ticket_price", lottery.getInt("ticket_price")).put("prize_amount", lottery.getInt("prize_amount"))
                .put("draw_date", LocalDate.now().toString()).put("draw_time", lottery.getString("draw_time"))
                .put("winner", lottery.opt("previous_winner")).toString();
    }

    JSONArray numbers(String date, JSONObject user) throws JSONException {
        JSONArray numbers = new JSONArray();
        for (JSONObject t : tickets) {
            if (t.getString("date").equals(date) && (user == null || t.getString("user_id").equals(user.getString("id")))) {
                numbers.put(t.getInt("number"));
            }
        }
        return numbers;
    }

    String buyTicket(JSONObject user, Map<String, String> p) throws JSONException {
        int number = Integer.parseInt(p.get("number")), price = data.getJSONObject("lottery").getInt("ticket_price");
        String date = p.get("date");
        if (!LocalDate.now().toString().equals(date)) return refuse("This draw is not open");
        if (number < 1 || number > 100) return refuse("Pick a number from 1 to 100");
        JSONArray sold = numbers(date, null);
        for (int i = 0; i < sold.length(); i++) if (sold.getInt(i) == number) return refuse("Number already sold");
        if (numbers(date, user).length() >= 5) return refuse("You can buy max 5 tickets");
        if (user.getDouble("balance") < price) return refuse("Insufficient balance");
        tickets.add(new JSONObject().put("user_id", user.getString("id")).put("user_name", p.get("user_name"))
                .put("number", number).put("date", date));
        change(user, "Lottery ticket #" + number, -price, "taka", "completed");
        return ok().put("message", "Ticket bought").toString();
    }

    // ---- request bodies

    static void form(String text, Map<String, String> params) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
        byte[] marker = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int start = indexOf(body, marker, 0);
        while (start >= 0) {
            int headers = start + marker.length + 2, next = indexOf(body, marker, headers);
            if (next < 0) break;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headers);
            String head = new String(body, headers, split - headers, StandardCharsets.UTF_8);
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(body, split + 4, next - 2 - (split + 4));
            String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) files.put(name, content.toByteArray());
            else params.put(name, new String(content.toByteArray(), StandardCharsets.UTF_8));
            start = next;
        }
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }
}
