// Stand-in for the apps' rewards backend (<base>/index.php/A/<endpoint>), doing the work on its own state.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stands in for the apps' rewards backend ({@code <base>/index.php/A/<endpoint>}: form POSTs, JSON
 * answers with string values). It does the work on its own state: users, balances, credits by tag,
 * spins, invitation codes, custom offers, redeem requests and their history, support reports.
 * Settings and content come from {@code standin/rewards.json}: {@code settings} (api key, install
 * offer daily limit, ...), {@code credit_tags} (the apps' credit_tag numbers to tag names), defaults of
 * {@code user_details}, {@code common_details}, {@code tag_details}, {@code criteriaList},
 * {@code offerWallDetails}, and the privacy and terms texts.
 * <p>
 * Answers: {@code status} "1" on success; a refusal has another status and a {@code message}
 * ("2" wrong api_key, "3" unknown user_id, "4" blocked user, "5" unknown offer, "0" anything else
 * refused; the custom offer endpoints also use "0" not used yet, "27" already credited or blocked,
 * "53" over the daily install offer limit, with {@code overlimitURL}). The balances: UserTotalBalance (all credited),
 * UserReedemBalance (sent to redeem), UserNetBalance (the rest). Daily counters (settings
 * {@code daily_reset}) go back to their defaults on the first request of a new day.
 * <p>
 * For tests ({@code server.rewards()}):
 * <ul>
 * <li>{@link #addUser(String, String...)} seeds a user with the given e-mail and fields, returns its user_id;</li>
 * <li>{@link #user(String, String)} reads a user's field (balances, counters, UserInvitationCode, ...);</li>
 * <li>{@link #setUser(String, String, String)} changes a user's field (UserStatus, spin_count, ...);</li>
 * <li>{@link #setCommon(String, String)} changes a common_details value (AppMaintenance, AppCurrentVersion, limits);</li>
 * <li>{@link #setSetting(String, String)} changes a stand-in setting (install_offer_daily_limit, ...);</li>
 * <li>{@link #reports()} lists the kept support reports (user_id, subject, message, report_time).</li>
 * <li>{@link #failWith(String, int)} makes an endpoint answer with an HTTP error status;
 * {@link #requests(String)} counts the requests an endpoint received.</li>
 * <li>{@link #clearHistory(String)} empties a user's redeem history, answered then as found with no rows.</li>
 * </ul>
 */
public class RewardsBackend {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final Map<String, String> settings;
    private final Map<String, String> creditTags;
    private final Map<String, String> userDefaults;
    private final Map<String, String> common;
    private final Map<String, String> tagPoints;
    private final List<Map<String, String>> criteria;
    private final List<Map<String, String>> offers;
    private final String assistance;
    private final String terms;

    private final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
    private final Map<String, String> userDay = new HashMap<String, String>();
    private final Map<String, List<Map<String, String>>> history = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, Map<String, String>> offerUse = new HashMap<String, Map<String, String>>();
    private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    private final Map<String, Integer> failing = new HashMap<String, Integer>();
    private final Map<String, Integer> received = new HashMap<String, Integer>();
    private final Random random = new Random(4);
    private int lastUserId;
    private int lastReedemId;

    public RewardsBackend() {
        try {
            JSONObject data = new JSONObject(read(RewardsBackend.class.getResourceAsStream("/standin/rewards.json")));
            settings = map(data.getJSONObject("settings"));
            creditTags = map(data.getJSONObject("credit_tags"));
            userDefaults = map(data.getJSONObject("user_details"));
            common = map(data.getJSONObject("common_details"));
            tagPoints = new LinkedHashMap<String, String>();
            for (Map<String, String> tag : list(data.getJSONArray("tag_details"))) {
                tagPoints.put(tag.get("tp_tag"), tag.get("tp_points"));
            }
            criteria = list(data.getJSONArray("criteriaList"));
            offers = list(data.getJSONArray("offerWallDetails"));
            assistance = data.getString("assistance_content");
            terms = data.getString("terms_content");
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("standin/rewards.json", e);
        }
    }

    // ---- test-facing API ----

    /**
     * Adds a user with the given e-mail, the default fields and the given field/value pairs (e.g.
     * "UserNetBalance", "1200"); without a given UserTotalBalance, it is UserNetBalance + UserReedemBalance.
     * Returns the new user_id.
     */
    public synchronized String addUser(String email, String... fields) {
        Map<String, String> user = newUser(email, "", "");
        for (int i = 0; i + 1 < fields.length; i += 2) {
            user.put(fields[i], fields[i + 1]);
        }
        if (!Arrays.asList(fields).contains("UserTotalBalance")) {
            user.put("UserTotalBalance", String.valueOf(Integer.parseInt(user.get("UserNetBalance"))
                    + Integer.parseInt(user.get("UserReedemBalance"))));
        }
        return user.get("user_id");
    }

    /** A user's field (user_details key), or null for an unknown user or key. */
    public synchronized String user(String userId, String key) {
        Map<String, String> user = users.get(userId);
        if (user == null) {
            return null;
        }
        newDay(user);
        return user.get(key);
    }

    public synchronized void setUser(String userId, String key, String value) {
        Map<String, String> user = users.get(userId);
        if (user == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        newDay(user);
        user.put(key, value);
    }

    public synchronized void setCommon(String key, String value) {
        common.put(key, value);
    }

    public synchronized void setSetting(String key, String value) {
        settings.put(key, value);
    }

    /** The support reports received, oldest first: user_id, subject, message, report_time. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<Map<String, String>>(reports);
    }

    /** From now on the endpoint answers every request with this HTTP status (e.g. 401, 500) and a refusal body. */
    public synchronized void failWith(String endpoint, int status) {
        failing.put(endpoint, status);
    }

    /** How many requests the endpoint has received. */
    public synchronized int requests(String endpoint) {
        Integer count = received.get(endpoint);
        return count == null ? 0 : count;
    }

    /** Empties the user's redeem history: getReedemHistory then answers status "1" with an empty reedemHistory. */
    public synchronized void clearHistory(String userId) {
        history.put(userId, new ArrayList<Map<String, String>>());
    }

    // ---- HTTP ----

    void handle(HttpExchange exchange, String endpoint) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(read(exchange.getRequestBody()), params);
        JSONObject answer;
        int code = 200;
        try {
            synchronized (this) {
                received.put(endpoint, requests(endpoint) + 1);
                Integer status = failing.get(endpoint);
                answer = status == null ? answer(endpoint, params) : refuse("0", "Server error.");
                code = status == null ? code : status;
            }
            if (answer == null) {
                code = 404;
                answer = refuse("0", "Unknown request " + endpoint + ".");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The answer to an endpoint's request, or null for an unknown endpoint. */
    synchronized JSONObject answer(String endpoint, Map<String, String> p) throws JSONException {
        if (!settings.get("api_key").equals(p.get("api_key"))) {
            return refuse("2", "Invalid api key.");
        }
        if (endpoint.equals("register")) {
            return register(p);
        } else if (endpoint.equals("getCustomOfferWallList")) {
            return offers.isEmpty() ? refuse("0", "No offers available now.")
                    : ok("Offers found.").put("offerWallDetails", array(offers));
        } else if (endpoint.equals("getReedemCriteria")) {
            return ok("Criteria found.").put("criteriaList", array(criteria));
        } else if (endpoint.equals("getAssistance")) {
            return ok("Privacy policy found.").put("assistance_content", assistance);
        } else if (endpoint.equals("getTerms")) {
            return ok("Terms found.").put("terms_content", terms);
        }

        Map<String, String> user = users.get(p.get("user_id"));
        if (user == null) {
            return refuse("3", "User not found.");
        }
        newDay(user);
        if (endpoint.equals("getSpecificUserCommonDetails")) {
            return details(user);
        }
        if (!"0".equals(user.get("UserStatus"))) {
            return refuse("4", user.get("UserStatusMsg"));
        }
        if (endpoint.equals("addCreditForUser")) {
            JSONObject answer = creditTag(user, creditTags.get(p.get("credit_tag")));
            return put(answer, user, "DailyCheckIn", "Appnext", "Unity", "AppLovin", "AdMob");
        } else if (endpoint.equals("addSharingCredit")) {
            return put(creditTag(user, creditTags.get(p.get("sharecredit_tag"))), user, "RatingDone");
        } else if (endpoint.equals("addSurpriseCreditForUser")) {
            return put(creditTag(user, "surpriseOffer"), user, "surpriseOffer");
        } else if (endpoint.equals("addSimpleTaskCredit")) {
            return put(creditTag(user, "Simple Task"), user, "simple_task_count_flag");
        } else if (endpoint.equals("addSimpleTask2Credit")) {
            return put(creditTag(user, "Simple Task2"), user, "simple_task_count_flag2");
        } else if (endpoint.equals("addSpinCredit")) {
            return spin(user, p.get("point"));
        } else if (endpoint.equals("parentCodeVerification")) {
            return parentCode(user, trim(p.get("parent_code")));
        } else if (endpoint.equals("getInvitedFriendList")) {
            return invited(user);
        } else if (endpoint.equals("creditForCustomOfferWall")) {
            return offerCredit(user, p.get("custom_offer_wall_tag"), p.get("credit_type_tag"));
        } else if (endpoint.equals("checkCustomOfferWallUsed")) {
            return offerCheck(user, p.get("custom_offer_wall_tag"));
        } else if (endpoint.equals("userBlockForCustomOfferWall")) {
            return offerBlock(user, p.get("custom_offer_wall_tag"));
        } else if (endpoint.equals("paytmReedemRequest")) {
            return redeem(user, "1", p.get("ptm_id"), trim(p.get("pt_mobile")), "", "Enter your Paytm mobile number.");
        } else if (endpoint.equals("paypalReedemRequest")) {
            return redeem(user, "2", p.get("ptm_id"), "", trim(p.get("pp_email")), "Enter your PayPal e-mail address.");
        } else if (endpoint.equals("getReedemHistory")) {
            List<Map<String, String>> rows = history.get(user.get("user_id"));
            return rows == null ? refuse("0", "No redeem history yet.")
                    : ok("History found.").put("reedemHistory", array(rows));
        } else if (endpoint.equals("userReportForSupport")) {
            return report(user, trim(p.get("subject")), p.get("message"));
        }
        return null;
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        String email = trim(p.get("email"));
        if (email.isEmpty()) {
            return refuse("0", "An e-mail address is needed to register.");
        }
        Map<String, String> user = null;
        for (Map<String, String> known : users.values()) {
            if (known.get("UserEmail").equalsIgnoreCase(email)) {
                user = known;
            }
        }
        if (user == null) {
            user = newUser(email, trim(p.get("name")), trim(p.get("last_name")));
        }
        newDay(user);
        user.put("Android_ID", trim(p.get("android_id")));
        user.put("manufacturer", trim(p.get("manufacturer")));
        user.put("Model_Name", trim(p.get("model_name")));
        user.put("Android_version", trim(p.get("android_version")));
        user.put("release_info", trim(p.get("release_info")));
        user.put("last_update", now());
        return details(user);
    }

    private JSONObject details(Map<String, String> user) throws JSONException {
        JSONArray tags = new JSONArray();
        for (Map.Entry<String, String> tag : tagPoints.entrySet()) {
            tags.put(new JSONObject().put("tp_tag", tag.getKey()).put("tp_points", tag.getValue()));
        }
        return ok("User details found.")
                .put("user_details", new JSONArray().put(object(user)))
                .put("common_details", new JSONArray().put(object(common)))
                .put("tag_details", tags);
    }

    /**
     * Credits a tag's points once its counter allows: a tag with a {@code <tag>_Limit} in common_details
     * counts up to that limit, one with a user flag ("0" open, "1" done) is credited once a day.
     */
    private JSONObject creditTag(Map<String, String> user, String tag) throws JSONException {
        if (tag == null || !tagPoints.containsKey(tag)) {
            return refuse("0", "Unknown credit tag.");
        }
        String counter = tag.equals("Simple Task") ? "simple_task_count_flag"
                : tag.equals("Simple Task2") ? "simple_task_count_flag2" : tag;
        if (common.containsKey(tag + "_Limit") && user.containsKey(counter)) {
            int count = Integer.parseInt(user.get(counter));
            if (count >= Integer.parseInt(common.get(tag + "_Limit"))) {
                return refuse("0", "Today's limit for this task is over.");
            }
            user.put(counter, String.valueOf(count + 1));
        } else if (user.containsKey(counter)) {
            if (!"0".equals(user.get(counter))) {
                return refuse("0", "You already got the points for this task. Wait for the next one.");
            }
            user.put(counter, "1");
        }
        return credit(user, tagPoints.get(tag));
    }

    private JSONObject spin(Map<String, String> user, String point) throws JSONException {
        int left = Integer.parseInt(user.get("spin_count"));
        if (left <= 0) {
            return refuse("0", "No spins left for today.");
        }
        if (point == null || !Arrays.asList(settings.get("spin_points").split(",")).contains(point)) {
            return refuse("0", "Invalid spin points.");
        }
        user.put("spin_count", String.valueOf(left - 1));
        return put(credit(user, point), user, "spin_count");
    }

    private JSONObject parentCode(Map<String, String> user, String code) throws JSONException {
        if (!user.get("UserParentCode").isEmpty()) {
            return refuse("0", "You have already used an invitation code.");
        }
        if (code.equalsIgnoreCase(user.get("UserInvitationCode"))) {
            return refuse("0", "This is your own invitation code.");
        }
        Map<String, String> parent = null;
        for (Map<String, String> known : users.values()) {
            if (!code.isEmpty() && known.get("UserInvitationCode").equalsIgnoreCase(code)) {
                parent = known;
            }
        }
        if (parent == null) {
            return refuse("0", "Invalid invitation code.");
        }
        String points = tagPoints.get("Parent Code Verification");
        user.put("UserParentCode", parent.get("UserInvitationCode"));
        newDay(parent);
        credit(parent, points);
        parent.put("parentCodeReturnFlag", "1");
        return put(credit(user, points), user, "UserParentCode");
    }

    private JSONObject invited(Map<String, String> user) throws JSONException {
        JSONArray friends = new JSONArray();
        for (Map<String, String> known : users.values()) {
            if (known.get("UserParentCode").equalsIgnoreCase(user.get("UserInvitationCode"))) {
                friends.put(new JSONObject().put("user_id", known.get("user_id"))
                        .put("UserName", known.get("UserName")).put("UserLastName", known.get("UserLastName")));
            }
        }
        return friends.length() == 0 ? refuse("0", "No invited friends yet.")
                : ok("Invited friends found.").put("InvitedList", friends);
    }

    private JSONObject offerCredit(Map<String, String> user, String name, String type) throws JSONException {
        Map<String, String> offer = offer(name);
        if (offer == null) {
            return refuse("5", "Unknown offer.");
        }
        Map<String, String> use = offerUse(user, name);
        if ("1".equals(use.get("blocked"))) {
            return refuse("27", "This offer is not available for you.");
        }
        String points;
        if ("0".equals(type)) {
            if ("1".equals(use.get("install_credit_flag"))) {
                return refuse("27", "You already got the install points for this offer.");
            }
            int today = 0;
            for (Map.Entry<String, Map<String, String>> other : offerUse.entrySet()) {
                if (other.getKey().startsWith(user.get("user_id") + "\n") && today().equals(other.getValue().get("install_day"))) {
                    today++;
                }
            }
            if (today >= Integer.parseInt(settings.get("install_offer_daily_limit"))) {
                return refuse("53", settings.get("overlimit_message")).put("overlimitURL", settings.get("overlimitURL"));
            }
            points = offer.get("tco_install_credit");
            use.put("install_credit_flag", "1");
            use.put("install_day", today());
            use.put("after_install_request_time", now());
        } else if ("1".equals(type)) {
            if (!"1".equals(use.get("install_credit_flag"))) {
                return refuse("0", "Install the app through the offer first.");
            }
            if ("1".equals(use.get("after_install_credit_flag"))) {
                return refuse("27", "You already got all the points for this offer.");
            }
            points = offer.get("tco_after_install_credit");
            use.put("after_install_credit_flag", "1");
        } else {
            return refuse("0", "Unknown credit type.");
        }
        return credit(user, points).put("install_credit_flag", use.get("install_credit_flag"))
                .put("after_install_credit_flag", use.get("after_install_credit_flag"))
                .put("after_install_request_time", use.get("after_install_request_time"));
    }

    private JSONObject offerCheck(Map<String, String> user, String name) throws JSONException {
        if (offer(name) == null) {
            return refuse("5", "Unknown offer.");
        }
        Map<String, String> use = offerUse(user, name);
        if ("1".equals(use.get("blocked"))) {
            return refuse("27", "This offer is not available for you.");
        }
        if (!"1".equals(use.get("install_credit_flag"))) {
            return refuse("0", "Offer not used yet.");
        }
        return ok("Offer used.").put("install_credit_flag", use.get("install_credit_flag"))
                .put("after_install_credit_flag", use.get("after_install_credit_flag"));
    }

    private JSONObject offerBlock(Map<String, String> user, String name) throws JSONException {
        if (offer(name) == null) {
            return refuse("5", "Unknown offer.");
        }
        offerUse(user, name).put("blocked", "1");
        return ok("This offer is not available for you: the app was already installed.");
    }

    private JSONObject redeem(Map<String, String> user, String type, String id, String mobile, String email,
                              String missing) throws JSONException {
        Map<String, String> reward = null;
        for (Map<String, String> tier : criteria) {
            if (tier.get("ptm_id").equals(id) && tier.get("ptm_reedem_type").equals(type)) {
                reward = tier;
            }
        }
        if (reward == null) {
            return refuse("0", "Unknown reward.");
        }
        if (mobile.isEmpty() && email.isEmpty()) {
            return refuse("0", missing);
        }
        int points = Integer.parseInt(reward.get("ptm_points"));
        int net = Integer.parseInt(user.get("UserNetBalance"));
        if (net < points) {
            return refuse("0", "You have not enough points for this reward.");
        }
        user.put("UserNetBalance", String.valueOf(net - points));
        user.put("UserReedemBalance", String.valueOf(Integer.parseInt(user.get("UserReedemBalance")) + points));

        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("reedem_id", String.valueOf(++lastReedemId));
        row.put("reedem_points", reward.get("ptm_points"));
        row.put("reedem_status", "0");
        row.put("reedem_type", type);
        row.put("reedem_status_message", "Pending: your request will be paid within 7 working days.");
        row.put("user_pp_email", email);
        row.put("user_pt_mobile", mobile);
        row.put("reedem_money", reward.get("ptm_money"));
        row.put("reedem_name", reward.get("ptm_name"));
        row.put("reedem_time", now());
        List<Map<String, String>> rows = history.get(user.get("user_id"));
        if (rows == null) {
            rows = new ArrayList<Map<String, String>>();
            history.put(user.get("user_id"), rows);
        }
        rows.add(0, row);
        return balances(ok("Your redeem request has been sent."), user);
    }

    private JSONObject report(Map<String, String> user, String subject, String message) throws JSONException {
        if (subject.isEmpty() || message == null || message.trim().isEmpty()) {
            return refuse("0", "Enter a subject and a comment.");
        }
        Map<String, String> report = new LinkedHashMap<String, String>();
        report.put("user_id", user.get("user_id"));
        report.put("subject", subject);
        report.put("message", message);
        report.put("report_time", now());
        reports.add(Collections.unmodifiableMap(report));
        return ok("Your report has been sent.");
    }

    // ---- state ----

    private Map<String, String> newUser(String email, String name, String lastName) {
        Map<String, String> user = new LinkedHashMap<String, String>(userDefaults);
        String id = String.valueOf(++lastUserId);
        String code;
        do {
            code = "";
            for (int i = 0; i < 7; i++) {
                code += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32));
            }
        } while (codeTaken(code));
        user.put("user_id", id);
        user.put("UserInvitationCode", code);
        user.put("UserName", name);
        user.put("UserLastName", lastName);
        user.put("UserEmail", email);
        user.put("token", Long.toHexString(random.nextLong()));
        user.put("last_update", now());
        users.put(id, user);
        userDay.put(id, today());
        return user;
    }

    private boolean codeTaken(String code) {
        for (Map<String, String> known : users.values()) {
            if (known.get("UserInvitationCode").equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }

    /** On a user's first request of a new day, the daily counters go back to their defaults. */
    private void newDay(Map<String, String> user) {
        String id = user.get("user_id");
        if (!today().equals(userDay.get(id))) {
            for (String key : settings.get("daily_reset").split(",")) {
                user.put(key, userDefaults.get(key));
            }
            userDay.put(id, today());
        }
    }

    private Map<String, String> offer(String name) {
        for (Map<String, String> offer : offers) {
            if (offer.get("tco_name").equals(name)) {
                return offer;
            }
        }
        return null;
    }

    private Map<String, String> offerUse(Map<String, String> user, String name) {
        String key = user.get("user_id") + "\n" + name;
        Map<String, String> use = offerUse.get(key);
        if (use == null) {
            use = new HashMap<String, String>();
            use.put("install_credit_flag", "0");
            use.put("after_install_credit_flag", "0");
            use.put("after_install_request_time", "");
            offerUse.put(key, use);
        }
        return use;
    }

    private JSONObject credit(Map<String, String> user, String points) throws JSONException {
        int add = Integer.parseInt(points);
        user.put("UserTotalBalance", String.valueOf(Integer.parseInt(user.get("UserTotalBalance")) + add));
        user.put("UserNetBalance", String.valueOf(Integer.parseInt(user.get("UserNetBalance")) + add));
        return balances(ok("Points added."), user).put("CreditedPoints", points);
    }

    // ---- JSON and form helpers ----

    private static JSONObject balances(JSONObject answer, Map<String, String> user) throws JSONException {
        return put(answer, user, "UserTotalBalance", "UserReedemBalance", "UserNetBalance");
    }

    /** Adds the user's fields to a successful answer. */
    private static JSONObject put(JSONObject answer, Map<String, String> user, String... keys) throws JSONException {
        if ("1".equals(answer.getString("status"))) {
            for (String key : keys) {
                answer.put(key, user.get(key));
            }
        }
        return answer;
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("status", "1").put("message", message);
    }

    private static JSONObject refuse(String status, String message) throws JSONException {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static JSONObject object(Map<String, String> map) throws JSONException {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            object.put(entry.getKey(), entry.getValue());
        }
        return object;
    }

    private static JSONArray array(List<Map<String, String>> rows) throws JSONException {
        JSONArray array = new JSONArray();
        for (Map<String, String> row : rows) {
            array.put(object(row));
        }
        return array;
    }

    private static Map<String, String> map(JSONObject object) throws JSONException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }

    private static List<Map<String, String>> list(JSONArray array) throws JSONException {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < array.length(); i++) {
            list.add(map(array.getJSONObject(i)));
        }
        return list;
    }

    private static void parse(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    private static String trim(String value) {
        return value == null ? "" : value.trim();
    }

    private static String now() {
        return new SimpleDateFormat(TIME, Locale.US).format(new Date());
    }

    private static String today() {
        return now().substring(0, 10);
    }
}
